package com.norneno.presentation.feature.support

import android.content.Intent
import android.webkit.WebView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norneno.AppTest
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.cart.AuthRequestBuilder
import com.norneno.domain.command.SignInCommand
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.NorneNo.KazanParmezan.R

class SupportChatJobTest : AppTest() {

    @Test
    fun startsTheRegionalChatWithTheLastOrder() {
        val app = RuntimeEnvironment.getApplication()
        storeLocation()
        val phone = "+7 (900) 000-00-01"
        SignInCommand(app, AuthRequestBuilder.buildSignInParams(AuthDto(phone, null, null, null, null, null))).execute()
        SignInCommand(app, AuthRequestBuilder.buildSignInParams(AuthDto(phone, null, null, null, server.lastSmsCode(phone), null))).execute()
        server.order(null, JsonObject().apply {
            add("cart", JsonArray())
            add("info", JsonObject().apply { addProperty("district_id", 11) })
        })
        val intent = Intent(app, MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", MenuTypeItem.CHAT)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<WebView>(R.id.norneno_web_view)?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }

        val page = shadowOf(activity.findViewById<WebView>(R.id.norneno_web_view)).lastLoadDataWithBaseURL.data
        assertTrue(page, "site_id:\"norneno-demo\",widget_id:\"norneno-demo\"" in page && "1001" in page)
    }
}
