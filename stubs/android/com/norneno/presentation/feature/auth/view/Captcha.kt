// Stand-in for the captcha service the sign-in requests carry (not in the first commit): a fresh random token per attempt.
package com.norneno.presentation.feature.auth.view

import java.util.UUID

object Captcha {

    fun newToken(): String = UUID.randomUUID().toString()
}
