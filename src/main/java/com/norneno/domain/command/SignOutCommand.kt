/*
 * Signs the user out and clears the stored session id when the server reports no error.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.ClientResponse
import java.io.IOException

class SignOutCommand(context: Context) : ApiCommand<ClientResponse>(ClientResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val response = api.signOut().execute().body()!!
        if (!response.hasError()) {
            // Without a session id, ClientInfoCommand's cache key becomes ClientCommandnull, so
            // the signed-out user does not share the earlier session's entry.
            UserPreferences.instance.sessionId = null
        }
        return response
    }
}
