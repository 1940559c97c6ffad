/*
 * Keeps one app-wide list of orders: addOrders ignores a null batch, and findOrder returns the
 * first order with a matching id, or null.
 */
package com.norneno.presentation.feature.history.details2

import com.norneno.data.dto.history.Order
import com.norneno.util.addItems

object OrderCache {
    private var orders: MutableList<Order> = ArrayList()

    fun addOrders(orders: List<Order>?) {
        if (orders == null) {
            return
        }
        addItems(this.orders, orders, true)
    }

    fun findOrder(orderId: String?): Order? {
        return this.orders.firstOrNull { order: Order -> order.id == orderId }
    }

    fun clear() {
        orders.clear()
    }

}
