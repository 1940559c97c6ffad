/*
 * Fetches the client's profile and stores it in UserPreferences when the server answers without
 * error and the response is not marked as cached.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.ClientResponse
import java.io.IOException

class ClientInfoCommand(context: Context) : ApiCommand<ClientResponse>(ClientResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        // Retrofit gives a null body for unsuccessful responses, so the !! turns those into an
        // exception.
        val response = api.getClientInfo(timestamp).execute().body()!!
        if (!response.hasError() && !response.isCache) {
            UserPreferences.instance.setClient(response.data)
        }
        return response
    }

    /**
     * Keyed per session, so each session id has its own cache entry.
     */
    override val cacheKey: String get() {
        return "ClientCommand${UserPreferences.instance.sessionId}"
    }
}
