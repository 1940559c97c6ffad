/*
 * Text view that shows the chosen food parameter and, when there are at least two, opens a
 * ParameterDialog on click to pick another; the pick updates the text and is passed to the
 * listener.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.presentation.feature.menu.dialog.ParameterDialog

class ParameterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var parameters: List<FoodParameter> = emptyList()
    private var listener: ((FoodParameter) -> Unit)? = null

    init {
        setOnClickListener { showParameters() }
    }

    fun setParameters(parameters: List<FoodParameter>?, chosen: FoodParameter, animate: Boolean) {
        this.parameters = parameters ?: emptyList()
        // A null or empty list hides the view; a single parameter is shown but cannot be clicked.
        visibility = if (this.parameters.isEmpty()) GONE else VISIBLE
        isClickable = this.parameters.size > 1
        text = chosen.fullDescription
        if (animate) {
            alpha = 0f
            animate().alpha(1f).start()
        }
    }

    fun setListener(listener: (FoodParameter) -> Unit) {
        this.listener = listener
    }

    private fun showParameters() {
        // Captures the current list so the dialog callback indexes the same list the dialog was
        // shown with, even if setParameters replaces it meanwhile.
        val items = parameters
        if (items.size < 2) return
        val dialog = ParameterDialog(context, items)
        dialog.callback = { position ->
            val parameter = items[position]
            text = parameter.fullDescription
            listener?.invoke(parameter)
        }
        dialog.show()
    }
}
