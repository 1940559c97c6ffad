/*
 * Sends error reports, log lines, and user and app context to Crashlytics through static calls;
 * the app name and country are stored as custom keys that go with later reports.
 */
package com.norneno.domain.cart

import com.crashlytics.android.Crashlytics

/**
 * Тонкая обёртка над Crashlytics
 */
object CrashReporter {

    fun logException(throwable: Throwable) {
        Crashlytics.logException(throwable)
    }

    fun log(message: String) {
        Crashlytics.log(message)
    }

    fun setAppInfo(appName: String, country: String) {
        Crashlytics.setString("AppName", appName)
        Crashlytics.setString("Country", country)
    }

    fun setUserId(userId: String) {
        Crashlytics.setUserIdentifier(userId)
    }
}
