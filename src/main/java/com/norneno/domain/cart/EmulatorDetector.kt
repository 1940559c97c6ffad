/*
 * Reports whether the app runs on an emulator and returns true at the first match: the device id
 * equals a fixed constant, the manufacturer contains Genymotion, or the lowercased model contains
 * emulator.
 */
package com.norneno.domain.cart

import android.os.Build
import com.norneno.domain.format.DeviceIdHelper
import java.util.Locale

/** Детекция запуска на эмуляторе по ANDROID_ID, MANUFACTURER, MODEL. */
object EmulatorDetector {

    fun isEmulator(): Boolean {
        if (EMULATOR_ANDROID_ID == DeviceIdHelper.androidId) return true
        val manufacturer = Build.MANUFACTURER
        if (manufacturer != null && manufacturer.contains("Genymotion")) return true
        return Build.MODEL?.lowercase(Locale.US)?.contains("emulator") == true
    }

    private const val EMULATOR_ANDROID_ID = "9774d56d682e549c"
}
