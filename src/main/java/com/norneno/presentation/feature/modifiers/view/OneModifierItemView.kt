/*
 * A modifier row with a check control. A click reports either a removal or a selection to the
 * listener and then redraws the check from modifier.count.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import com.norneno.data.dto.foods.SelectType
import com.norneno.util.findViewLazy
import ru.NorneNo.KazanParmezan.R

class OneModifierItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsModifierView(context, attrs, defStyleAttr) {

    private val checkView: CompoundButton by findViewLazy(R.id.modifier_check)

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener {
            // Only ALL_ONE categories toggle: a checked row there is removed. In any other select
            // type, clicking a checked row selects it again.
            if (modifier.count > 0 && categoryModifiers.selectType == SelectType.ALL_ONE) {
                listener.onModifierRemoved(modifier, notifyListener)
            } else {
                listener.onModifierSelected(categoryModifiers, modifier, notifyListener)
            }
            // Redraws right after the listener call, so the check shows whatever count the
            // listener left.
            refreshState()
        }
    }

    override fun refreshState() {
        checkView.isChecked = modifier.count > 0
    }
}
