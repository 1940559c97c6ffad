/*
 * Fetches one page of order history, at most limit entries after lastId, without sending the
 * cached timestamp or defining a cache key.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.OrderHistoryResponse
import java.io.IOException

class HistoryCommand(context: Context, private val lastId: String?, private val limit: Int) : ApiCommand<OrderHistoryResponse>(OrderHistoryResponse::class.java, context) {
    @Throws(IOException::class)
    public override fun execute(): OrderHistoryResponse {
        return api.getOrderHistory(limit, lastId).execute().body()!!
    }

}
