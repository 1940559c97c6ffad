/*
 * RecyclerView adapter showing plain strings in the platform one-line layout, with one
 * position-based click callback shared by all rows. Items are appended with a range-insert notice
 * or replaced wholesale with a full change notice.
 */
package com.norneno.presentation.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class StringListAdapter : RecyclerView.Adapter<StringListAdapter.ViewHolder>() {

    private val items = mutableListOf<String>()
    private var onItemClick: ((position: Int) -> Unit)? = null

    fun addItems(list: List<String>) {
        // The insert starts at the old size: with 3 items, adding 2 notifies a range starting at
        // position 3 with count 2.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = items[position]
    }

    override fun getItemCount(): Int = items.size

    /**
     * Inner so each row reads onItemClick at click time, which lets a listener set after the rows
     * were created still apply.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView as TextView

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                // A row that is being removed or not yet laid out reports NO_POSITION and its
                // click is ignored.
                if (position != RecyclerView.NO_POSITION) onItemClick?.invoke(position)
            }
        }
    }
}
