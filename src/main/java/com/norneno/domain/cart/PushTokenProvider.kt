/*
 * Fetches the Firebase token for the given sender with the "FCM" scope. It returns an empty string
 * when Play Services is unavailable, when the token is null, or when the call throws.
 */
package com.norneno.domain.cart

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.iid.FirebaseInstanceId

/**
 * Retrieves Firebase push token if Google Play Services is available.
 */
class PushTokenProvider(private val context: Context) {

    fun getPushToken(): String {
        if (!isPlayServicesAvailable()) return ""
        return try {
            FirebaseInstanceId.getInstance()
                .getToken("PUSH_SENDER_ID_PLACEHOLDER", "FCM") ?: ""
        } catch (e: Exception) {
            CrashReporter.logException(e)
            ""
        }
    }

    private fun isPlayServicesAvailable(): Boolean {
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }
}
