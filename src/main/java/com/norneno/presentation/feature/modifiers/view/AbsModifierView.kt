/*
 * Base row for one modifier of a modifier category. bind shows the name, shows the cost only when
 * it is above zero, and then asks the subclass to draw its selection control through refreshState.
 * bind must run before any click, because the subclass handlers read the lateinit category,
 * modifier and listener. Selection changes go to the Listener together with notifyListener, so the
 * owner can refresh its adapter.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Modifier
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.util.findViewLazy
import com.norneno.util.setVisibleOrGone
import ru.NorneNo.KazanParmezan.R

abstract class AbsModifierView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onModifierSelected(categoryModifiers: CategoryModifiers, modifier: Modifier, adapterRefresher: (() -> Unit)?)

        fun onModifierRemoved(modifier: Modifier, adapterRefresher: (() -> Unit)?)
    }

    private val nameTextView: TextView by findViewLazy(R.id.modifier_name)
    private val costTextView: CostTextView by findViewLazy(R.id.modifier_cost)

    protected lateinit var categoryModifiers: CategoryModifiers
    protected lateinit var modifier: Modifier
    protected lateinit var listener: Listener
    /**
     * Stays null until setNotifyListener is called; it is passed as-is to every listener call.
     */
    protected var notifyListener: (() -> Unit)? = null

    fun bind(categoryModifiers: CategoryModifiers, modifier: Modifier, listener: Listener) {
        this.categoryModifiers = categoryModifiers
        this.modifier = modifier
        this.listener = listener
        nameTextView.text = modifier.name
        costTextView.setCost(modifier.cost)
        setVisibleOrGone(costTextView, modifier.cost > 0)
        refreshState()
    }

    /**
     * The JVM name keeps this setter from clashing with the setter generated for the protected
     * notifyListener property, which has the same signature.
     */
    @JvmName("setNotifyListenerFunction")
    fun setNotifyListener(listener: () -> Unit) {
        notifyListener = listener
    }

    abstract fun refreshState()
}
