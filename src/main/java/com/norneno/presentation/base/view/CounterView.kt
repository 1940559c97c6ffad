/*
 * Horizontal stepper built in code from a decrease button, a count label and an increase button.
 * Clicks only notify the CounterListener; the view never changes the number itself, so the owner
 * must call setCount after handling a press.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.util.dpToPx
import com.norneno.util.getAccentColor
import com.norneno.util.getThemeColor
import com.norneno.util.setVisibleOrGone
import ru.NorneNo.KazanParmezan.R

class CounterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface CounterListener {
        fun onIncrease()
        fun onDecrease()
    }

    private var listener: CounterListener? = null

    /**
     * These views are built in property initializers, which run in source order before the init
     * block below adds them, so the init block has to stay after these declarations.
     */
    private val decreaseView = createButton("\u2212") { listener?.onDecrease() }
    private val countView = TextView(context).apply {
        gravity = Gravity.CENTER
        minWidth = context.dpToPx(32)
        textSize = 16f
        setTextColor(context.getThemeColor(R.attr.colorMainText))
    }
    private val increaseView = createButton("+") { listener?.onIncrease() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(decreaseView)
        addView(countView)
        addView(increaseView)
    }

    fun setListener(listener: CounterListener?) {
        this.listener = listener
    }

    /**
     * Hides the decrease button and the count but keeps the increase button, so an empty counter
     * still offers a first press.
     */
    fun setEmpty(empty: Boolean) {
        setVisibleOrGone(decreaseView, !empty)
        setVisibleOrGone(countView, !empty)
    }

    fun setCount(count: Int) {
        countView.text = count.toString()
    }

    private fun createButton(sign: String, onClick: () -> Unit) = TextView(context).apply {
        text = sign
        gravity = Gravity.CENTER
        textSize = 22f
        val size = context.dpToPx(40)
        minWidth = size
        minHeight = size
        setTextColor(context.getAccentColor())
        val outValue = TypedValue()
        // Resolves the theme's borderless ripple attribute to a drawable resource id, since
        // setBackgroundResource takes an id, not an attribute.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
        setBackgroundResource(outValue.resourceId)
        setOnClickListener { onClick() }
    }
}
