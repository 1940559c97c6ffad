/*
 * Wraps an AuthSession; authSession returns the inherited data, which is null when absent.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.auth.AuthSession

class AuthSessionResponse : BaseResponse<AuthSession>() {

    val authSession: AuthSession?
        get() = data
}
