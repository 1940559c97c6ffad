/*
 * Shows a dialog listing each food parameter's full description in a vertical RecyclerView;
 * tapping a row passes its index to callback and then dismisses the dialog.
 */
package com.norneno.presentation.feature.menu.dialog

import android.app.Dialog
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.presentation.base.adapter.StringListAdapter
import com.norneno.util.createDialog

class ParameterDialog(context: Context, parameters: List<FoodParameter>){

    var callback: ((position: Int) -> Unit)? = null

    private val dialog: Dialog

    init {
        // Descriptions keep the order of parameters, so a tapped position indexes straight back
        // into that list.
        val items = parameters.map { it.fullDescription }
        val adapter = StringListAdapter()
        adapter.setItems(items)

        val itemView = RecyclerView(context)
        with(itemView) {
            val layoutManager = LinearLayoutManager(context)
            setLayoutManager(layoutManager)

            setAdapter(adapter)
        }

        dialog = context.createDialog(view = itemView)

        adapter.setOnItemClickListener { position ->
            callback?.invoke(position)
            dialog.dismiss()
        }
    }

    fun show() {
        dialog.show()
    }
}
