/*
 * Registers the app with the server using the device push token and can unregister it first.
 * execute runs checkUnregistered before registerApp, so a failed unregistration throws and no
 * registration request is sent.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.RegistrationResponse
import com.norneno.domain.cart.PushTokenProvider
import com.norneno.domain.exception.UnknownException
import java.io.IOException

class RegistrationCommand(context: Context, private val unregisterApplication: Boolean) : ApiCommand<RegistrationResponse>(RegistrationResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): RegistrationResponse {
        checkUnregistered()
        // The push token is requested from PushTokenProvider on every execute call.
        return registerApp(PushTokenProvider(context).getPushToken())
    }

    @Throws(IOException::class)
    private fun checkUnregistered() {
        if (unregisterApplication) {
            val response = api.getUnregistration().execute().body()!!
            if (!response.isSuccess) {
                // A missing error code is turned into "0" in the exception message.
                throw UnknownException((response.error?.code ?: 0).toString())
            }
        }
    }

    @Throws(IOException::class)
    private fun registerApp(pushToken: String): RegistrationResponse {
        return api.getRegistration(pushToken).execute().body()!!
    }

}
