/*
 * Simulates an app update and checks what the startup work leaves behind. Each case stores an
 * older saved version code, raises the installed package's version and reruns the application's
 * onCreate through startUpdatedApp. Any state the migration should see must be stored before that
 * call. From the newer previous version the saved code must advance, a push token must reach the
 * stub server and the location must stay. From the older one the location must be cleared and only
 * a phone in the "+7 (...)" form kept. The last test checks the crash handler that onCreate
 * installs.
 */
package com.norneno.domain.cart

import com.norneno.AppTest
import com.norneno.data.dto.User
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.location.UserPreferences
import com.norneno.domain.command.BranchCommand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class StartJobTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun startUpdatedApp(previousVersion: Int) {
        storeLocation()
        SettingsPreferences.setSavedVersionCode(previousVersion)
        // 2024010100 is above both previous versions used below, so startup sees a version change,
        // and it is also the code expected to be saved afterwards.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2024010100
        app.onCreate()
    }

    @Test
    fun anAppUpdateMigratesAndRefreshesTheDataAndRegistersForPushes() {
        startUpdatedApp(2019010100)

        waitUntil { SettingsPreferences.getPushToken() != null && SettingsPreferences.theme != null && SettingsPreferences.getRegionalSettings() != null }
        assertEquals(2024010100, SettingsPreferences.getSavedVersionCode())
        assertEquals(listOf(""), server.pushTokens)
        assertTrue(LocationPreferences.hasDeliveryLocation())
    }

    @Test
    fun anUpdateFromBeforeTheResetVersionClearsTheLocationAndAPhoneOutsideTheCountrysRule() {
        // Each pair is a stored phone and the value that must survive the migration. Location and
        // branch data are stored again on every pass because the previous pass's migration cleared
        // the location.
        for ((phone, kept) in listOf("89001234567" to null, "+7 (900) 123-45-67" to "+7 (900) 123-45-67")) {
            storeLocation()
            BranchCommand(app).execute()
            UserPreferences.user = User().apply { this.phone = phone }
            // An update from 2019010100 keeps the location but one from 2018090100 clears it, so
            // the reset covers previous versions from 2018090100 up to some point before
            // 2019010100.
            startUpdatedApp(2018090100)

            assertFalse(LocationPreferences.hasDeliveryLocation())
            assertEquals(2024010100, SettingsPreferences.getSavedVersionCode())
            assertEquals(kept, UserPreferences.user.phone)
        }
    }

    @Test
    fun anUncaughtExceptionIsReportedAndPassedOn() {
        val passedOn = mutableListOf<Throwable>()
        // The collector stands in for the handler that existed before startup, and onCreate runs
        // after it so the handler the app installs has it to pass errors on to.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> passedOn.add(error) }
        app.onCreate()

        val error = IllegalStateException("crash")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), error)
        assertEquals(listOf(error), passedOn)
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").any { it.throwable === error })
    }
}
