/*
 * Shows past orders from EndlessAdapter in a RecyclerView with two row layouts.
 * getDataItemViewType picks the layout by whether OrderStatusHelper says an order can still be
 * canceled, and bindItemView gives the order to the holder's custom view. Clicks on either row go
 * to listener, and time rows also get updateItem so they can have their row redrawn.
 */
package com.norneno.presentation.feature.history.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.history.Order
import com.norneno.domain.cart.OrderStatusHelper
import com.norneno.presentation.base.adapter.endless.EndlessAdapter
import com.norneno.presentation.feature.history.view.HistoryOrderItemView
import com.norneno.presentation.feature.history.view.HistoryTimeOrderItemView
import ru.NorneNo.KazanParmezan.R

class HistoryOrderAdapter : EndlessAdapter<Order, RecyclerView.ViewHolder>() {

    companion object {
        private const val ORDER_VIEW_TYPE = 0
        private const val TIME_CALCULATION_VIEW_TYPE = 1
    }

    /**
     * Made once, so every time row gets the same function object.
     */
    private val updateItemFunction = this::updateItem

    /**
     * Must be set before any row is clicked, because the click lambdas read it only when they run.
     */
    lateinit var listener: (Order) -> Unit

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            LayoutInflater.from(parent.context).let {
                when (viewType) {
                    TIME_CALCULATION_VIEW_TYPE -> TimeOrderViewHolder(it.inflate(R.layout.list_item_history_order_time, parent, false))
                    else -> OrderViewHolder(it.inflate(R.layout.list_item_history_order, parent, false))
                }
            }

    override fun bindItemView(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OrderViewHolder -> holder.bind(getItem(position))
            is TimeOrderViewHolder -> holder.bind(getItem(position))
        }
    }

    private fun updateItem(position: Int) = notifyItemChanged(position)

    /**
     * For example, an order that canBeCanceled accepts gets type 1 and the time layout, and any
     * other order gets type 0.
     */
    override fun getDataItemViewType(position: Int): Int = getItem(position).let {
        when {
            OrderStatusHelper.canBeCanceled(it) -> TIME_CALCULATION_VIEW_TYPE
            else -> ORDER_VIEW_TYPE
        }
    }

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout root must be a HistoryOrderItemView, or this cast throws
         * ClassCastException.
         */
        private val orderView: HistoryOrderItemView = itemView as HistoryOrderItemView

        fun bind(order: Order) {
            orderView.bind(order) { listener.invoke(order) }
        }
    }

    inner class TimeOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeView: HistoryTimeOrderItemView = itemView as HistoryTimeOrderItemView

        fun bind(order: Order) {
            // adapterPosition is read at bind time. Calling updateItemFunction with it rebinds the
            // row through notifyItemChanged, which also recomputes its view type.
            timeView.bind(order, { listener.invoke(order) }, updateItemFunction, adapterPosition)
        }
    }
}
