package com.norneno.domain.command

import android.content.Context
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.ClientResponse
import java.io.IOException

class ClientInfoCommand(context: Context) : ApiCommand<ClientResponse>(ClientResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val response = api.clientInfo(timestampValue).execute().body()!!
        if (!response.isError && !response.isNotModified) {
            UserPreferences.instance.address = response.address
        }
        return response
    }

    override fun getCacheKey(): String {
        return "ClientCommand${UserPreferences.instance.address}"
    }
}
