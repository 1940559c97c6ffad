/*
 * Starts the main screen with a stored location, a black main colour and the dark theme on. It
 * then waits until the server's settings replace these with main colour #E53935 and the dark theme
 * off. The accent colour read from the activity must then equal the new main colour.
 */
package com.norneno.data.location

import android.content.Intent
import android.graphics.Color
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.util.getAccentColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class ThemeSettingsJobTest : AppTest() {

    @Test
    fun theServersThemeIsStoredAndAppliedAndAChangedColourResetsTheStoredTheme() {
        storeLocation()
        SettingsPreferences.mainColor = "#000000"
        ThemePreferences.isDarkTheme = true
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", MenuTypeItem.MENU)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        // Fails with "timed out" after 30 s if the settings never arrive.
        waitUntil { SettingsPreferences.mainColor == "#E53935" && !ThemePreferences.isDarkTheme }
        assertEquals(Color.parseColor("#E53935"), activity.getAccentColor())
        assertFalse(ThemePreferences.isDarkTheme)
    }
}
