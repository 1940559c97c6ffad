/*
 * Step of the auth form: entering the sent code, or signing up.
 */
package com.norneno.presentation.feature.auth.view

enum class AuthCodeType {
    PIN,
    SIGN_UP
}
