/*
 * Shows one modifier of an order as a numbered line; for example, position 0, name "Cheese" and
 * count 2 give "1. Cheese * 2", and a count of 1 or less leaves out the multiplier.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.foods.Modifier
import com.norneno.util.findViewLazy
import ru.NorneNo.KazanParmezan.R

class HistoryModifierView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val nameTextView by findViewLazy<TextView>(R.id.history_details_modifier_name)


    /**
     * The position is zero-based, so the label shows it plus one.
     */
    fun bindModifier(position: Int, modifier: Modifier) {
        val name = (position + 1).toString() + ". " + modifier.name
        val modifierName = if (modifier.count > 1) "$name * ${modifier.count}" else name

        nameTextView.text = modifierName
    }
}
