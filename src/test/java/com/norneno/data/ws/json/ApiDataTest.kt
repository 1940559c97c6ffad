/*
 * Runs the app's commands against the stub server and checks the parsed values the screens read:
 * the district's minimum order and working hours, the branch's categories, prices and payment
 * methods, and the settings' theme and analytics. A second test parses a week of opening times and
 * checks that it survives a JSON round trip through the app's Gson.
 */
package com.norneno.data.ws.json

import com.norneno.AppTest
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.settings.FBSettings
import com.norneno.data.location.LocationPreferences
import com.norneno.domain.command.BranchCommand
import com.norneno.domain.command.SettingsCommand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ApiDataTest : AppTest() {

    /**
     * One hour in milliseconds; the periods below hold times of day as milliseconds since
     * midnight.
     */
    private val hour = 3_600_000L

    @Test
    fun readsTheStubsLocationsBranchAndSettingsIntoTheFieldsTheScreensRead() {
        storeLocation(cityId = 1, districtId = 12)
        assertEquals("RUB", LocationPreferences.getCountry()!!.currency!!.code)
        val district = LocationPreferences.getDistrict()!!
        assertEquals(700.0, district.deliveryInfo!!.minSumOrder, 0.0)
        // Day 0 is one period from 10:00 to 22:00, that is 36,000,000 to 79,200,000 ms.
        assertEquals(TimePeriod(10 * hour, 22 * hour), district.workTime.days[0].periods.single())
        assertTrue(district.workTime.days[6].periods.single().isDayOff)

        val app = RuntimeEnvironment.getApplication()
        val branch = BranchCommand(app).execute()
        assertEquals(listOf("Pizza", "Rolls", "Baked rolls", "Drinks"), branch.categories!!.map { it.name })
        assertEquals(650.0, branch.items!!.first { it.name == "Margherita" }.parameters!![1].cost, 0.0)
        assertEquals(listOf("Cash", "Visa/MasterCard(Courier)", "Visa/MasterCard(Online)"), branch.regionalSettings!!.payments.map { it.name })

        val settings = SettingsCommand(app).execute().settings!!
        assertEquals(ActivityField.FOOD_AND_DRINK, settings.theme!!.fieldOfActivity)
        assertEquals(FBSettings(), settings.analytics!!.facebook)
    }

    @Test
    fun aWeekGluesEachDaysOpenPeriodsAndSurvivesTheCache() {
        val gson = ApiProvider.createGson()
        val json = """[[{"begin":"10:00","end":"14:00"},{"begin":"16:30","end":"22:15"}],[]]"""
        val week = gson.fromJson(json, WorkTime::class.java)
        // Each day's periods are glued into one, from the first begin to the last end. Here
        // 10:00–14:00 and 16:30–22:15 become 36,000,000 to 80,100,000 ms, and the empty second day
        // becomes TimePeriod().
        assertEquals(listOf(TimePeriod(10 * hour, 22 * hour + 15 * 60_000), TimePeriod()), week.daysGlued)
        assertEquals(week, gson.fromJson(gson.toJson(week), WorkTime::class.java))

        val about = gson.fromJson(json, AboutWorkTime::class.java)
        assertEquals(week.daysGlued, about.days)
        assertEquals(about, gson.fromJson(gson.toJson(about), AboutWorkTime::class.java))
    }
}
