/*
 * Shows the sign-in or sign-up code screen for the auth data and code state that the launching
 * intent carries. Launcher.start writes both extras under the keys that onCreate reads. Each value
 * the AuthView submits is turned into a JSON body and run as a SignInCommand through
 * norneNoController. The callback moves the view to the PIN state when an SMS was sent, and closes
 * the screen when the session succeeds. Errors either show a dialog or reset the captcha and close
 * the screen.
 */
package com.norneno.presentation.feature.auth.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.norneno.analytics.tracking.UserTracker
import com.norneno.data.dto.auth.AuthDto
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.cart.AuthRequestBuilder
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.NoInternetException
import com.norneno.data.ws.event.AuthSessionResponse
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.feature.auth.view.AuthCodeType
import com.norneno.presentation.feature.auth.view.AuthView
import com.norneno.util.showDialog
import com.google.gson.JsonObject
import ru.NorneNo.KazanParmezan.R

class AuthCodeActivity : BaseActivity() {

    private var registrationView: AuthView? = null

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_code)

        // A missing extra or a missing intent gives null here, which the check below treats as
        // missing data.
        val authDto = intent?.getSerializableExtra("KEY_AUTH") as AuthDto?
        val authCodeType = intent?.getSerializableExtra("KEY_STATE") as AuthCodeType?
        val phone = authDto?.getPhone().orEmpty()
        val captcha = authDto?.getCaptcha().orEmpty()

        // The screen is set up only if every required value is present: for example, a dto with a
        // phone but an empty captcha goes straight to finishWithError.
        if (authDto != null && phone.isNotEmpty() && authCodeType != null && captcha.isNotEmpty()) {
            // The safe cast leaves registrationView null if the layout view is not an AuthView,
            // and then every later ?. call on it is skipped.
            registrationView = findViewById<View>(R.id.registrationView) as? AuthView
            registrationView?.setAuthDto(authDto)
            registrationView?.setState(authCodeType)

            if (authCodeType == AuthCodeType.PIN) {
                registrationView?.showPinState()
            }

            registrationView?.setOnSendAuth {
                val body = AuthRequestBuilder.buildSignInParams(it)
                sendAuth(body)
            }
        } else {
            // Required auth data is missing: close the screen
            finishWithError()
        }
    }

    private fun sendAuth(body: JsonObject) {
        val command = SignInCommand(this, body)
        val callback = ActivityResultCallback<AuthSessionResponse>(this)
        callback.setView(registrationView)
        callback.setOnError {
            handleError(it)
        }

        callback.setOnSuccess {
            val authSession = it.authSession
            // An SMS-sent session only switches the view to PIN entry and keeps the screen open
            // for the code.
            if (authSession != null && authSession.isSmsSend()) {
                registrationView?.setState(AuthCodeType.PIN)
            }

            if (authSession != null && authSession.isSuccess()) {
                // The state is read from the intent again because the one from onCreate is local;
                // only SIGN_UP records a registration.
                val authCodeType = intent?.getSerializableExtra("KEY_STATE") as AuthCodeType?
                if (authCodeType == AuthCodeType.SIGN_UP) {
                    UserTracker.trackRegistered()
                }
                finishWithOk()
                norneNoController.clearCache(true)

            }
        }
        norneNoController.execute(command, callback)
    }

    private fun handleError(error: Throwable) {
        // No-internet errors keep the screen open behind a dialog, captcha-init errors reset the
        // captcha and close it, and other errors are not handled here.
        if (error is NoInternetException) {
            showDialog(R.string.error_loading) {
                addOkButton {}
            }
        } else if (error is InitCaptchaException) {
            registrationView?.resetCaptcha()
            finishWithError()
        }
    }

    companion object Launcher {
        /**
         * The extra keys must match the ones onCreate reads, or the new screen closes with an
         * error.
         */
        fun start(activity: BaseActivity, authDto: AuthDto, state: AuthCodeType, requestCode: Int) {
            val intent = Intent(activity, AuthCodeActivity::class.java)
            intent.putExtra("KEY_AUTH", authDto)
            intent.putExtra("KEY_STATE", state)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
