/*
 * Opens MainActivity directly on the About item for district 12 and checks that the district's
 * phone, opening hours and dial action appear.
 */
package com.norneno.presentation.feature.about

import android.content.Intent
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AboutJobTest : AppTest() {

    @Test
    fun showsTheDistrictsHoursAndPhone() {
        storeLocation(districtId = 12)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", MenuTypeItem.ABOUT)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { "+7 (843) 200-00-12" in visibleTexts(activity.window.decorView) }
        // All the hours share one text view, so the single string starting with Monday must hold
        // both the Monday line and the Sunday day-off line.
        val hours = visibleTexts(activity.window.decorView).first { it.startsWith("Monday") }
        assertTrue(hours, "Monday: 10:00 - 22:00" in hours && "Sunday: Day off" in hours)

        // Tapping the number must pass it to the dialler exactly as displayed, formatting
        // included.
        clickText(activity.window.decorView, "+7 (843) 200-00-12")
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+7 (843) 200-00-12", dial.data.toString())
    }
}
