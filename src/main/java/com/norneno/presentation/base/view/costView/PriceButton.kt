/*
 * Button whose text is the title, a space and the formatted cost; the default style attribute
 * keeps the platform button look when the button is created from code.
 */
package com.norneno.presentation.base.view.costView

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.norneno.domain.format.CostFormatUtility

class PriceButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    fun setData(title: String, cost: Double) {
        text = "$title ${CostFormatUtility.getInstance().formatCost(cost)}"
    }
}
