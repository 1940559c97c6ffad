package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.PaymentResponse
import com.google.gson.m
import java.io.IOException

class CancelOrderCommand(context: Context, private val order: m) : ApiCommand(PaymentResponse::class.java, context) {

    override fun execute2(): PaymentResponse {
        return sendRequest()
    }

    @Throws(IOException::class)
    fun sendRequest(): PaymentResponse {
        return api.sendWebOrder(order).execute().body()!!
    }

}
