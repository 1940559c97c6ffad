/*
 * Drives the location picker, LocationActivity, under Robolectric through four cases: a country,
 * city and district choice; a stored location that skips the picker; a notification tap routed
 * through it; and a country change that re-registers with the server. Every list choice goes
 * through pickFromList. The row click starts LocationListActivity for a result, the test builds
 * that list from the same intent, taps the named row and hands the list's result back to the
 * picker. The tests share AppTest's server. The country test adds a location to the server data
 * and removes it again in finally, so later tests see the original list.
 */
package com.norneno.presentation.feature.locations

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.receiver.NotificationStateChangeReceiver
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.locations.activity.LocationListActivity
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R

class LocationJobTest : AppTest() {

    @Test
    fun picksCityAndDistrictThenShowsTheMenu() {
        val activity = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        // The default country label shows once the locations have arrived, and the city and
        // district rows are only tapped after that.
        waitUntil { "Russia" in visibleTexts(activity.window.decorView) }

        pickFromList(activity, R.id.location_city, "Kazan")
        pickFromList(activity, R.id.location_district, "Sovetsky")
        activity.findViewById<View>(R.id.location_choose).performClick()
        // Choosing opens a confirmation dialog, and "Next" in the newest dialog confirms it.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Next")

        var main: Intent? = null
        // nextStartedActivity takes the intent out of the shadow's queue, so it is saved in main
        // the moment it appears rather than read a second time.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { main = it } != null }
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        // The district picked above, Sovetsky, is stored under id 12.
        assertEquals(12, LocationPreferences.getDistrictId())
        // Main is built from the exact intent the picker sent, so the menu section it opens is the
        // one the picker asked for.
        val menu = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        waitUntil { visibleTexts(menu.window.decorView).containsAll(listOf("Pizza", "Rolls", "Drinks")) }
    }

    @Test
    fun storedLocationOpensTheMainScreenStraightAway() {
        storeLocation()
        // Only create() runs: with a stored location the picker finishes and forwards to
        // MainActivity during creation, without showing any list.
        val activity = Robolectric.buildActivity(LocationActivity::class.java).create().get()

        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pushTapOpensItsSection() {
        storeLocation()
        val app = RuntimeEnvironment.getApplication()
        // Builds the intent a notification tap would carry for the SALE section and hands it to
        // the receiver directly.
        val open = NotificationStateChangeReceiver.createOpenIntent(app, MenuTypeItem.SALE, PushType.PLAIN)
        NotificationStateChangeReceiver().onReceive(app, open)

        val location = shadowOf(app).nextStartedActivity
        // The receiver starts the picker; with a stored location the picker forwards at once to
        // main, which is built from that forwarded intent.
        val picker = Robolectric.buildActivity(LocationActivity::class.java, location).create().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        waitUntil { main.supportFragmentManager.findFragmentByTag(MenuTypeItem.SALE.fragmentTag) is SalesFragment }
    }

    @Test
    fun aCountryChangeFromTheDrawerUnregistersThenRegisters() {
        server.edit { data ->
            val locations = data.getAsJsonArray("locations")
            // Copies the first location entry under a new zone and name, so its cities and
            // districts, such as Kazan, are also offered under Kazakhstan.
            locations.add(locations[0].deepCopy().asJsonObject.apply { addProperty("zone", "kz"); addProperty("name", "Kazakhstan") })
        }
        try {
            storeLocation()
            SettingsPreferences.resetSavedLocationPending()
            val app = RuntimeEnvironment.getApplication()
            // Opens the picker the way the drawer's MENU item does.
            LocationActivity.startWithMenuItem(app, MenuTypeItem.MENU)
            val activity = Robolectric.buildActivity(LocationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            waitUntil { "Russia" in visibleTexts(activity.window.decorView) }
            // The stored list of an earlier load shows first; the server's reply with the new country follows it
            letTheRequestsInFlightEnd()
            // Runs what the finished requests posted to the main thread, so the country list read
            // next holds the server's reply.
            shadowOf(Looper.getMainLooper()).idle()

            pickFromList(activity, R.id.location_country, "Kazakhstan")
            pickFromList(activity, R.id.location_city, "Kazan")
            pickFromList(activity, R.id.location_district, "Vakhitovsky")
            // Only registrations caused by the choose click below are asserted, so the list is
            // emptied just before it.
            server.registrations.clear()
            activity.findViewById<View>(R.id.location_choose).performClick()

            waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
            // The old registration is dropped before the new one is made, and this order is part
            // of the check.
            assertEquals(listOf("unregistration", "registration"), server.registrations)
            assertEquals("kz", LocationPreferences.getCountry()?.zone)
        } finally {
            // Index 1 is the country added above; it is removed even when the test fails.
            server.edit { data -> data.getAsJsonArray("locations").remove(1) }
        }
    }

    /**
     * Taps the row rowId, opens the list it starts, waits for a row showing name, taps it and
     * delivers the list's result back to activity, as if the list had finished.
     */
    private fun pickFromList(activity: Activity, rowId: Int, name: String) {
        activity.findViewById<View>(rowId).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The same launch is also queued as a plain started activity; reading it here discards it,
        // so later nextStartedActivity checks see the picker's own launch of MainActivity.
        shadowOf(activity).nextStartedActivity
        val list = Robolectric.buildActivity(LocationListActivity::class.java, request.intent).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.activity_location_container)
        // Rows are bound after the list loads, so the test waits for a row with the name before
        // tapping it.
        waitUntil { (0 until rows.childCount).any { visibleTexts(rows.getChildAt(it)).contains(name) } }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { name in visibleTexts(it) }.performClick()
        // Feeds the list's result code and data to the picker under the original request.
        shadowOf(activity).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
    }
}
