/*
 * Text view that shows costs formatted by CostFormatUtility, with overloads for Int, Float and
 * Double values.
 */
package com.norneno.presentation.base.view.costView

import android.content.Context
import android.util.AttributeSet
import com.norneno.domain.format.CostFormatUtility
import com.norneno.presentation.base.view.BaseTextView
import com.norneno.util.isWhole

class CostTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseTextView(context, attrs, defStyleAttr), CostView {

    override var costTag: Any? = null

    override fun setCost(cost: Int) {
        text = CostFormatUtility.getInstance().formatInteger(cost)
    }

    override fun setCost(cost: Float) {
        text = CostFormatUtility.getInstance().formatDouble(cost.toDouble())
    }

    fun setCost(cost: Double) {
        // Only this overload updates costTag: a whole value is stored as Int, any other as Float,
        // so 99.5 is stored as 99.5f.
        costTag = if (cost.isWhole()) cost.toInt() else cost.toFloat()
        text = CostFormatUtility.getInstance().formatCost(cost)
    }
}
