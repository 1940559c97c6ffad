/*
 * A rounded chip that shows one label's name and redraws itself on every selection change: a
 * filled accent background with white text when selected, and an accent outline with accent text
 * otherwise.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.norneno.data.dto.foods.Label
import com.norneno.util.dpToPx
import com.norneno.util.getAccentColor

class LabelItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var label: Label? = null

    init {
        // Runs the overridden setter once, so the outlined unselected style is in place before any
        // label is bound.
        setSelected(false)
    }

    fun setLabelListener(listener: (Label?) -> Unit) {
        // Clicking never changes the selection here; it reports null when the chip is already
        // selected and the bound label otherwise, so the owner can toggle the filter off.
        setOnClickListener { listener(if (isSelected) null else label) }
    }

    fun bind(label: Label) {
        this.label = label
        text = label.name
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val accent = context.getAccentColor()
        background = GradientDrawable().apply {
            cornerRadius = context.dpToPx(12).toFloat()
            if (selected) setColor(accent) else setStroke(context.dpToPx(1), accent)
        }
        setTextColor(if (selected) Color.WHITE else accent)
    }
}
