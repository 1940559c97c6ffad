/*
 * Follows sign-in starting from the profile item. MainActivity sends the client to LoginActivity,
 * sending the phone opens AuthCodeActivity, and the SMS code the stub server recorded is typed in.
 * A wrong code is tried first; it must keep the code screen open and leave the user unauthorised.
 * The finished activities' results are then relayed by hand, after which the profile fragment must
 * show the client's name.
 */
package com.norneno.presentation.feature.auth

import android.view.View
import android.widget.EditText
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.location.UserPreferences
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.auth.activity.AuthCodeActivity
import com.norneno.presentation.feature.auth.activity.LoginActivity
import com.norneno.presentation.feature.user.profile.UserProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R

class AuthJobTest : AppTest() {

    @Test
    fun signsInWithTheSmsCodeAndRefusesAWrongOne() {
        storeLocation()
        val main = openMain(MenuTypeItem.PROFILE)
        var toLogin: IntentForResult? = null
        // The started intent is captured inside the condition because nextStartedActivityForResult
        // removes it from the queue, so it cannot be read a second time.
        waitUntil { shadowOf(main).nextStartedActivityForResult?.also { toLogin = it } != null }
        assertEquals(LoginActivity::class.java.name, toLogin!!.intent.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin!!.intent).setup().get()
        login.findViewById<TitleListView>(R.id.login_fields).setItemValue(TextDataModelName.CLIENT_PHONE, ANNA)
        login.findViewById<View>(R.id.login_send).performClick()
        var toCode: IntentForResult? = null
        waitUntil { shadowOf(login).nextStartedActivityForResult?.also { toCode = it } != null }

        val code = Robolectric.buildActivity(AuthCodeActivity::class.java, toCode!!.intent).setup().get()
        val sent = server.lastSmsCode(ANNA)!!
        // Picks a code that always differs from the one sent: 1111 when the server sent 0000, 0000
        // otherwise.
        code.findViewById<EditText>(R.id.auth_code).setText(if (sent == "0000") "1111" else "0000")
        code.findViewById<View>(R.id.auth_send).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.let { "Wrong SMS code. Please try again." in visibleTexts(it.window!!.decorView) } == true }
        assertFalse(code.isFinishing)
        assertFalse(UserPreferences.instance.isAuthorized)

        code.findViewById<EditText>(R.id.auth_code).setText(sent)
        code.findViewById<View>(R.id.auth_send).performClick()
        waitUntil { code.isFinishing }
        // Results travel back in reverse launch order, code screen to login and then login to
        // main, as a back stack would return them.
        shadowOf(login).receiveResult(toCode!!.intent, shadowOf(code).resultCode, shadowOf(code).resultIntent)
        shadowOf(main).receiveResult(toLogin!!.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        // Relaying the login result must switch the profile slot to UserProfileFragment.
        waitUntil { main.supportFragmentManager.findFragmentByTag(MenuTypeItem.PROFILE.fragmentTag) is UserProfileFragment }
        waitUntil { "Anna" in visibleTexts(main.window.decorView) }
    }
}
