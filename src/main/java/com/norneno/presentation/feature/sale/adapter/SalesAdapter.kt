/*
 * Shows Sale items in a RecyclerView. Each row is inflated from list_item_sale and handed to a
 * SalesItemView that renders it, while the base adapter holds the items and calls the two
 * overrides.
 */
package com.norneno.presentation.feature.sale.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.Sale
import com.norneno.presentation.base.adapter.endless.EndlessAdapter
import com.norneno.presentation.feature.sale.view.SalesItemView
import ru.NorneNo.KazanParmezan.R

class SalesAdapter: EndlessAdapter<Sale, SalesAdapter.SalesViewHolder>() {

  init {
    // Loading is switched off in the base adapter as soon as the adapter is constructed.
    setLoadingEnabled(false)
  }

  override fun createItemViewHolder(parent: ViewGroup, viewType: Int): SalesViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.list_item_sale, parent, false)
    return SalesViewHolder(view)
  }

  override fun bindItemView(holder: SalesViewHolder, position: Int) {
    holder.bind(getItem(position))
  }

  inner class SalesViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * The cast throws unless the root view of list_item_sale is a SalesItemView.
     */
    private val salesItemView = itemView as SalesItemView

    fun bind(item: Sale) {
      salesItemView.bind(item)
    }
  }
}
