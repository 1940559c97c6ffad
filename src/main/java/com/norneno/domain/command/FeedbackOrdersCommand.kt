/*
 * Fetches the orders that can receive feedback, with no parameters or timestamp, and returns the
 * body; it defines no cache key of its own.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.OrderFeedbackListResponse
import java.io.IOException

class FeedbackOrdersCommand(context: Context) : ApiCommand<OrderFeedbackListResponse>(OrderFeedbackListResponse::class.java, context) {
    @Throws(IOException::class)
    public override fun execute(): OrderFeedbackListResponse {
        return api.getFeedbackOrders().execute().body()!!
    }

}
