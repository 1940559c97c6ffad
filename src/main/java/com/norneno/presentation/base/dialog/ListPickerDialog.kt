/*
 * Lists strings in a dialog and reports the index of the tapped row, then dismisses the dialog.
 * The RecyclerView and adapter are built once in init. The selection listener can be set or
 * replaced later, because the click handler reads it only when a row is tapped.
 */
package com.norneno.presentation.base.dialog

import android.app.Dialog
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norneno.presentation.base.adapter.StringListAdapter
import com.norneno.util.createDialog

class ListPickerDialog(context: Context, items: List<String>, title: String?) {

    private val dialog: Dialog
    private var onItemSelected: ((Int) -> Unit)? = null

    init {
        val adapter = StringListAdapter()
        adapter.addItems(items)
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        dialog = context.createDialog(
                title = title,
                view = recyclerView,
        )

        adapter.setOnItemClickListener {
            onItemSelected?.invoke(it)
            // The dialog closes on every tap, even when no selection listener is set.
            dialog.dismiss()
        }
    }

    fun setOnItemSelected(listener: ((Int) -> Unit)?) {
        onItemSelected = listener
    }

    fun getOnItemSelected() = onItemSelected

    fun show() {
        dialog.show()
    }
}
