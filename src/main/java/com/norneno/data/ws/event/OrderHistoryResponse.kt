/*
 * Wraps an order-history page; orders returns the inherited data, which is null when absent.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.history.Order

class OrderHistoryResponse : BaseResponse<List<Order>>() {

    val orders: List<Order>?
        get() = data
}
