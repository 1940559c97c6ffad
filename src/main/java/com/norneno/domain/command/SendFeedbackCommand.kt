/*
 * Submits feedback text for one order and sends the feedback type as its enum name in lower case.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.event.FeedbackStatusResponse
import java.io.IOException
import java.util.Locale

class SendFeedbackCommand(context: Context, private val text: String, private val status: FeedBackType, private val orderId: String) : ApiCommand<FeedbackStatusResponse>(FeedbackStatusResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): FeedbackStatusResponse {
        return api.sendFeedback(
            text,
            status.name.toLowerCase(Locale.US),
            orderId
        ).execute().body()!!
    }
}
