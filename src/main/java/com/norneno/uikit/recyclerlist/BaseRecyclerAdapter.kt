/*
 * Holds the list that a RecyclerView adapter shows. setItems swaps the list and redraws every row.
 * Binding casts each holder to VH and passes it to bindItem with its position.
 */
package com.norneno.uikit.recyclerlist

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(
        items: List<T>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list starts as empty.
     */
    private var data: List<T> = items ?: emptyList()

    val items: List<T>
        get() = data

    fun setItems(items: List<T>) {
        data = items
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = data[position]

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        bindItem(holder as VH, position)
    }

    abstract fun bindItem(holder: VH, position: Int)
}
