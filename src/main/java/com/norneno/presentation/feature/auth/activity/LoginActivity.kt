/*
 * Runs the login screen: the layout's LoginView hands an AuthDto to authenticate, which builds
 * sign-in params, runs a SignInCommand through norneNoController and routes the
 * AuthSessionResponse. If the session reports an SMS was sent, or sign-in fails with
 * ClientFieldsException, the user goes to AuthCodeActivity with request code 1. Otherwise the
 * cache is cleared and the activity finishes with OK. An OK result for request 1 also finishes
 * login, while a cancel resets the view. A SessionException clears the stored session id and
 * retries sign-in at most once, guarded by sessionRetried.
 */
package com.norneno.presentation.feature.auth.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.AuthSessionResponse
import com.norneno.domain.cart.AuthRequestBuilder
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.ClientFieldsException
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.ReferralCodeNotFountException
import com.norneno.domain.exception.ReferralCodeRegistrationException
import com.norneno.domain.exception.SessionException
import com.norneno.domain.exception.WrongCaptchaException
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.feature.auth.view.AuthCodeType
import com.norneno.presentation.feature.auth.view.LoginView
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R

class LoginActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        /**
         * The caller receives this activity's result in its own onActivityResult under the request
         * code it passes here.
         */
        fun startForResult(activity: BaseActivity, request: Int) {
            activity.startActivityForResult(Intent(activity, LoginActivity::class.java), request)
        }
    }

    private var loginView: LoginView? = null
    /**
     * Only ever set to true here, so after the one retry any later SessionException goes
     * unhandled, with no dialog and no retry.
     */
    private var sessionRetried = false

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        // The safe cast leaves loginView null if the view is missing or of another type; every
        // later use goes through ?. so nothing is wired up then.
        loginView = findViewById<View>(R.id.loginView) as? LoginView
        loginView?.setOnAuthClick(::authenticate)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The value 1 matches the request code openAuthCode passes. An OK result under any other
        // code hits neither branch, while a cancel under any code resets the view.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            finishWithOk()
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginView?.reset()
        }

    }

    private fun authenticate(dto: AuthDto) {
        val params = AuthRequestBuilder.buildSignInParams(dto)
        val command = SignInCommand(this, params)

        val callback = ActivityResultCallback<AuthSessionResponse>(this)
        callback.setView(loginView)

        // The dto is captured so that error handling can reopen code entry or retry with the same
        // input.
        callback.setOnError { e -> onAuthError(dto, e) }

        callback.setOnSuccess { session ->
            val authSession = session.authSession
            // A null authSession counts as no SMS sent, so the user is signed in directly.
            if (authSession?.isSmsSend ?: false) {
                openAuthCode(dto, AuthCodeType.PIN)
            } else {
                finishAuth()
            }
        }

        norneNoController.execute(command, callback)
    }

    private fun finishAuth() {
        norneNoController.clearCache(true)
        finishWithOk()
    }

    private fun resetSessionAndAuthenticate(dto: AuthDto) {
        // The retry then runs authenticate again with no stored session id.
        UserPreferences.instance.sessionId = null

        authenticate(dto)
    }

    private fun onAuthError(dto: AuthDto, e: Throwable) {
        // Exception types not listed here fall through with nothing shown to the user.
        when (e) {
            is NoInternetException -> {
                showDialog(R.string.error_loading) { addOkButton {} }
            }
            is ClientFieldsException -> {
                // The user is sent to code entry in sign-up mode with the same dto.
                openAuthCode(dto, AuthCodeType.SIGN_UP)
            }
            is InitCaptchaException,
            is WrongCaptchaException -> {
                // Both captcha failures reset the login view and then show the same dialog.
                loginView?.reset()

                showDialog(R.string.general_error_captcha) { addOkButton {} }
            }
            is SessionException -> {
                // Retry only once with a cleared session
                if (!sessionRetried) {
                    sessionRetried = true
                    resetSessionAndAuthenticate(dto)
                }
            }
            is ReferralCodeNotFountException -> {
                showDialog(R.string.auth_error_referral_code) { addOkButton {} }
            }
            is ReferralCodeRegistrationException -> {
                showDialog(R.string.auth_error_referral_code_registration) { addOkButton {} }
            }
        }
    }

    private fun openAuthCode(dto: AuthDto, authCodeType: AuthCodeType) {
        AuthCodeActivity.start(this, dto, authCodeType, 1)
    }

}
