/*
 * Opens developer settings from the main menu, changes the zone field from ru to KZ, and checks
 * that the API client then builds URLs under the new zone. The API address template points at the
 * local stub server, and the zone fills its %1$s slot.
 */
package com.norneno.presentation.feature.developerSettings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.json.ApiProvider
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.NorneNo.KazanParmezan.R

class DeveloperSettingsJobTest : AppTest() {

    @Test
    fun aNewZoneChangesTheApiAddress() {
        val app = RuntimeEnvironment.getApplication()
        System.setProperty("norneno.api.url", "http://127.0.0.1:${server.port}/%1\$s/api/main/v16/")
        storeLocation()
        val intent = Intent(app, MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", MenuTypeItem.DEVELOPER_SETTINGS)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        var started: Intent? = null
        waitUntil { shadowOf(main).nextStartedActivity?.also { started = it } != null }
        val activity = Robolectric.buildActivity(DeveloperSettingsActivity::class.java, started).setup().get()

        // Collects every EditText under a view, depth first, because the settings fields are not
        // looked up by id.
        fun edits(view: View): List<EditText> = when (view) {
            is EditText -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { edits(view.getChildAt(it)) }
            else -> emptyList()
        }
        edits(activity.findViewById(R.id.developerContainer)).first { it.text.toString() == "ru" }.setText("KZ")
        activity.findViewById<View>(R.id.developerChangeSettings).performClick()

        val call = ApiProvider.getApi(app).getFeedbackOrders()
        // The KZ typed into the field must appear as kz in the path.
        assertEquals("/kz/api/main/v16/firm/feedback/", call.request().url().encodedPath())
        // Executing the call checks that the stub server answers at the new path with a body.
        call.execute().body()!!
    }
}
