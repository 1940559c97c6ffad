/*
 * Sends a web order JSON object through the shared api client and blocks for a PaymentResponse;
 * execute only forwards to sendRequest.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.PaymentResponse
import com.google.gson.JsonObject
import java.io.IOException

class SendWebOrderCommand(context: Context, private val order: JsonObject) : ApiCommand<PaymentResponse>(PaymentResponse::class.java, context) {

    override fun execute(): PaymentResponse {
        return sendRequest()
    }

    @Throws(IOException::class)
    fun sendRequest(): PaymentResponse {
        // The !! turns a null body into a NullPointerException.
        return api.sendWebOrder(order).execute().body()!!
    }

}
