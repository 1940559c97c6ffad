/*
 * Status reply for feedback submission, reduced to a single success flag.
 */
package com.norneno.data.ws.event

import com.google.gson.annotations.SerializedName

class FeedbackStatusResponse : BaseResponse<FeedbackStatusResponse.FeedbackStatus>() {

    /**
     * Exact, case-sensitive match; a missing data object gives false.
     */
    val isSuccess: Boolean
        get() = "success" == data?.status

    class FeedbackStatus {

        @SerializedName("status")
        val status: String? = null
    }
}
