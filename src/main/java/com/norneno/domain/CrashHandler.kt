/*
 * Logs each uncaught exception, then forwards it to the default handler present when this object
 * was built, if any.
 */
package com.norneno.domain

import com.norneno.domain.cart.CrashReporter

class CrashHandler(app: Globals) : Thread.UncaughtExceptionHandler {

    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, error: Throwable) {
        CrashReporter.logException(error)
        previousHandler?.uncaughtException(thread, error)
    }
}
