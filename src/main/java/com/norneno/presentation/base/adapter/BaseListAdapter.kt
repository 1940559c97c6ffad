/*
 * Adapter base for spinner lists over a fixed list: subclasses supply only getTitle, and both the
 * closed view and the dropdown rows are built by one helper that inflates a platform layout and
 * sets the title.
 */
package com.norneno.presentation.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

abstract class BaseListAdapter<T>(
        private val context: Context,
        private val data: List<T>
) : BaseAdapter() {

    abstract fun getTitle(t: T): String

    fun getTitleAt(position: Int): String = getTitle(data[position])

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): T = data[position]

    /**
     * The position doubles as the id, so an id names a different item once the list order changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
            bindView(android.R.layout.simple_spinner_item, position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
            bindView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent)

    private fun bindView(layout: Int, position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when given; the cast to TextView holds because both platform spinner
        // layouts have a text view root.
        val view = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        (view as TextView).text = getTitleAt(position)
        return view
    }
}
