/*
 * Robolectric test of the profile screen for a signed-in client: it shows the client's stored
 * details and bonus balance, saves an edited name to the test server, and on sign-out clears the
 * authorized flag and starts LoginActivity for a result. A second client's session is created
 * first, so the test can check that signing one client out leaves the other's session working.
 */
package com.norneno.presentation.feature.user

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.location.UserPreferences
import com.norneno.presentation.feature.auth.ANNA
import com.norneno.presentation.feature.auth.activity.LoginActivity
import com.norneno.presentation.feature.auth.openMain
import com.norneno.presentation.feature.auth.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R

/**
 * Native graphics mode makes the screenshot draw real pixels instead of Robolectric's legacy
 * canvas, which mostly draws nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserProfileJobTest : AppTest() {

    @Test
    fun showsTheClientStoresAnEditAndSignsOut() {
        storeLocation()
        signIn()
        val boris = JsonObject().apply { addProperty("phone", "+7 (900) 000-00-02"); addProperty("name", "Boris") }
        // The first call carries no sms_code; the code is then read back with lastSmsCode and sent
        // in a second call, whose response holds the session id.
        server.signIn(boris)
        boris.addProperty("sms_code", server.lastSmsCode("+7 (900) 000-00-02"))
        val borisSession = server.signIn(boris).data!!.asJsonObject["session_id"].asString
        val main = openMain(MenuTypeItem.PROFILE)
        waitUntil { visibleTexts(main.window.decorView).containsAll(listOf(ANNA, "Anna", "1990-05-01")) }
        // startsWith lets more text follow the amount on the bonus line.
        assert(visibleTexts(main.window.decorView).any { it.startsWith("Bonuses: 300") })
        screenshot(main, "profile")

        main.findViewById<EditText>(R.id.user_name).setText("Anna Petrova")
        // The save is triggered through the toolbar menu item, as tapping it would.
        main.findViewById<Toolbar>(R.id.main_toolbar).menu.performIdentifierAction(R.id.action_edit_done, 0)
        waitUntil { ShadowDialog.getLatestDialog()?.let { "Your profile has been updated." in visibleTexts(it.window!!.decorView) } == true }
        assertEquals("Anna Petrova", server.client(ANNA)!!.name)

        main.findViewById<View>(R.id.user_logout).performClick()
        waitUntil { !UserPreferences.instance.isAuthorized }
        assertEquals("Boris", server.clientInfo(borisSession).data!!.asJsonObject["name"].asString)
        waitUntil { shadowOf(main).nextStartedActivityForResult?.intent?.component?.className == LoginActivity::class.java.name }
    }
}
