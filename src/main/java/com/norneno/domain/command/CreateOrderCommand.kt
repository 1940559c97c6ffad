/*
 * Posts an order JSON object through the shared api client and returns the parsed
 * MessageSettingsResponse; execute only delegates to sendRequest.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.MessageSettingsResponse
import com.google.gson.JsonObject
import java.io.IOException

class CreateOrderCommand(context: Context, private val order: JsonObject) : ApiCommand<MessageSettingsResponse>(MessageSettingsResponse::class.java, context) {

    override fun execute(): MessageSettingsResponse {
        return sendRequest()
    }

    @Throws(IOException::class)
    fun sendRequest(): MessageSettingsResponse {
        // This call blocks until the server responds, and the !! turns a null body into a
        // NullPointerException.
        return api.sendOrder(order).execute().body()!!
    }

}
