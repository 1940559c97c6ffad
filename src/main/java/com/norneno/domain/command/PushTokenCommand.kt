/*
 * Sends a push token to the registration endpoint and returns the response; no cache key is set.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.RegistrationResponse
import java.io.IOException

class PushTokenCommand(context: Context, private val pushToken: String) :
    ApiCommand<RegistrationResponse>(RegistrationResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): RegistrationResponse {
        return api.getRegistration(pushToken).execute().body()!!
    }
}
