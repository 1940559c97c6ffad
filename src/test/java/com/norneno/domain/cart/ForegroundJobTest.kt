/*
 * Checks that starting a first activity, with a delivery location already stored, leads to
 * regional settings being fetched and saved.
 */
package com.norneno.domain.cart

import android.app.Activity
import com.norneno.AppTest
import com.norneno.data.location.SettingsPreferences
import org.junit.Test
import org.robolectric.Robolectric

class ForegroundJobTest : AppTest() {

    @Test
    fun theFirstStartedScreenRefreshesTheData() {
        storeLocation()
        Robolectric.buildActivity(Activity::class.java).setup()
        waitUntil { SettingsPreferences.getRegionalSettings() != null }
    }
}
