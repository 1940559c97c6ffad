/*
 * Turns an AuthDto into the flat JSON parameters of the sign_in request. It always sets action and
 * copies each non-null field under its request key, so absent fields are left out rather than sent
 * as null.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.auth.AuthDto
import com.google.gson.JsonObject

/**
 * Сборка сырых параметров запроса авторизации (sign_in) из [AuthDto].
 * null-поля не включаются в запрос.
 */
object AuthRequestBuilder {

    fun buildSignInParams(authDto: AuthDto): JsonObject = JsonObject().apply {
        addProperty("action", "sign_in")
        authDto.phone?.let { addProperty("phone", it) }
        authDto.name?.let { addProperty("name", it) }
        authDto.birthday?.let { addProperty("date_of_birth", it) }
        authDto.captcha?.let { addProperty("captcha", it) }
        authDto.code?.let { addProperty("sms_code", it) }
        authDto.referralCode?.let { addProperty("referral_code", it) }
    }
}
