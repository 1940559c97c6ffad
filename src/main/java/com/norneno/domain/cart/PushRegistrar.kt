/*
 * Gets a push token and sends it to the backend through the data facade. register reads the cached
 * token, and resolveToken picks or fetches a token on the disk executor before passing it to
 * registerWithServer on the main thread. isRegistering blocks a second request while one is
 * pending. The token is cached only after a successful response.
 */
package com.norneno.domain.cart

import android.content.Context
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.RegistrationResponse
import com.norneno.domain.callback.BaseResultCallback
import com.norneno.domain.command.PushTokenCommand
import com.norneno.domain.facade.DataFacade
import com.norneno.presentation.utils.AppExecutors

/**
 * Registers push token with backend via PushTokenCommand.
 */
class PushRegistrar(
    private val context: Context,
    private val norneNoController: DataFacade,
    private val appExecutors: AppExecutors
) {
    private var isRegistering = false

    fun register() {
        resolveToken(SettingsPreferences.instance.getPushToken())
    }

    private fun resolveToken(cachedToken: String?) {
        appExecutors.diskIO().execute {
            // A fresh token is requested when none is cached or a refresh is required
            val token = if ((cachedToken.isNullOrEmpty()) || SettingsPreferences.instance.isPushTokenRefreshRequired) {
                PushTokenProvider(context).getPushToken()
            } else {
                cachedToken!!
            }
            appExecutors.mainThread().execute {
                registerWithServer(token)
            }
        }
    }

    private fun registerWithServer(token: String) {
        // A call that arrives while a request is in flight is dropped, not queued. Both the
        // success and error callbacks clear the flag.
        if (this.isRegistering) return
        this.isRegistering = true
        val cmd = PushTokenCommand(this.context, token)
        val callback = BaseResultCallback<RegistrationResponse>()
        callback.setOnSuccess { response: RegistrationResponse ->
            if (response.isSuccess) {
                // Only a successful response stores the token. After a failure the old cached
                // value stays and is reused next time, unless a refresh is required.
                SettingsPreferences.instance.setPushToken(token)
            }
            this.isRegistering = false
        }
        callback.setOnError { error: Throwable ->
            CrashReporter.logException(error)
            this.isRegistering = false
        }
        norneNoController.execute(cmd, callback)
    }
}
