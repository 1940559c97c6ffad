package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.MessageSettingsResponse
import com.google.gson.m
import java.io.IOException

class CreateOrderCommand(context: Context, private val order: m) : ApiCommand(MessageSettingsResponse::class.java, context) {

    override fun execute2(): MessageSettingsResponse {
        return sendRequest()
    }

    @Throws(IOException::class)
    fun sendRequest(): MessageSettingsResponse {
        return api.sendOrder(order).execute().body()!!
    }

}
