/*
 * Signs in with a prepared JSON payload and blocks for an AuthSessionResponse. If the response
 * contains a session id, it stores that id in UserPreferences before returning.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.AuthSessionResponse
import com.google.gson.JsonObject
import java.io.IOException

class SignInCommand(context: Context, private val json: JsonObject) : ApiCommand<AuthSessionResponse>(AuthSessionResponse::class.java, context) {

    override fun execute(): AuthSessionResponse {
        return sendRequest()
    }

    @Throws(IOException::class)
    fun sendRequest(): AuthSessionResponse {
        val response: AuthSessionResponse = api.signIn(json).execute().body()!!
        // Remember the session id returned by the server
        response.authSession?.sessionId?.let { UserPreferences.instance.setSessionId(it) }

        // If the session or its id is null, the stored id is left as it was, and the response is
        // returned either way.
        return response
    }
}
