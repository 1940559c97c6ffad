/*
 * Wraps a feedback list; feedbacks returns the inherited data, which is null when absent.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.feedback.FeedBack

class FeedbackListResponse : BaseResponse<List<FeedBack>>() {

    val feedbacks: List<FeedBack>?
        get() = data
}
