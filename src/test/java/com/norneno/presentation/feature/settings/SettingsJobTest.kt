/*
 * Robolectric test of the theme setting: from the SETTINGS screen it taps Light, picks Dark in the
 * dialog, expects MainActivity to finish, and checks that the activity it started shows Dark.
 */
package com.norneno.presentation.feature.settings

import android.content.Intent
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsJobTest : AppTest() {

    @Test
    fun theDarkThemeApplies() {
        storeLocation()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", MenuTypeItem.SETTINGS)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { "Light" in visibleTexts(activity.window.decorView) }

        clickText(activity.window.decorView, "Light")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The wait above ensures the latest dialog is non-null and showing before its window is
        // read.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Dark")

        assertTrue(activity.isFinishing)
        // nextStartedActivity pops the intent the finishing activity started, so building a fresh
        // MainActivity from it plays the restart.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitUntil { "Dark" in visibleTexts(restarted.window.decorView) }
    }
}
