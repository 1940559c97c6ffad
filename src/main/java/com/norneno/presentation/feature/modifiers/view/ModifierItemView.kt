/*
 * A modifier row with a counter. Pressing plus reports a selection and pressing minus reports a
 * removal to the bound listener. refreshState mirrors modifier.count into the counter; the row
 * never changes the count itself.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import com.norneno.presentation.base.view.CounterView
import com.norneno.util.findViewLazy
import ru.NorneNo.KazanParmezan.R

class ModifierItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsModifierView(context, attrs, defStyleAttr) {

    private val counterView: CounterView by findViewLazy(R.id.modifier_counter)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Set up after inflation, because the counter view is found lazily inside the inflated
        // layout.
        counterView.setListener(object : CounterView.CounterListener {
            override fun onIncrease() {
                listener.onModifierSelected(categoryModifiers, modifier, notifyListener)
            }

            override fun onDecrease() {
                listener.onModifierRemoved(modifier, notifyListener)
            }
        })
    }

    override fun refreshState() {
        // At zero the counter shows its empty state and the old number is left as it is; a number
        // is set only for positive counts.
        counterView.setEmpty(modifier.count == 0)
        if (modifier.count > 0) {
            counterView.setCount(modifier.count)
        }
    }
}
