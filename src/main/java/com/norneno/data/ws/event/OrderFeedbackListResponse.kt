/*
 * Wraps a list of OrderFeedback entries; orderFeedbacks returns data unchanged.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.feedback.OrderFeedback

class OrderFeedbackListResponse : BaseResponse<List<OrderFeedback>>() {

    val orderFeedbacks: List<OrderFeedback>?
        get() = data
}
