package com.norneno.presentation.feature.auth

import android.content.Intent
import com.google.gson.JsonParser
import com.norneno.AppTest
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.location.UserPreferences
import com.norneno.domain.cart.AuthRequestBuilder
import com.norneno.domain.command.SignInCommand
import com.norneno.presentation.feature.main.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

const val ANNA = "+7 (900) 000-00-01"

/** Signs [phone] in through the app's sign-in command, with the code the stub server sent. */
fun signIn(phone: String = ANNA) {
    // The first call carries no code and makes the stub server issue one. lastSmsCode is read only
    // after it, so the two calls must stay in this order.
    fun send(code: String?) = SignInCommand(RuntimeEnvironment.getApplication(),
            AuthRequestBuilder.buildSignInParams(AuthDto(phone, null, null, "captcha", code, null))).execute()
    send(null)
    send(AppTest.server.lastSmsCode(phone))
}

/** Places an order of Four cheeses for the signed-in client, as the checkout sends it. */
fun placeOrder(count: Int = 1, bonuses: Int = 0) = AppTest.server.order(UserPreferences.sessionId, JsonParser.parseString(
        """{"cart":[{"id":1031,"count":$count,"modifiers":[]}],"info":{"district_id":11,"bonuses":$bonuses},"fields":{}}""").asJsonObject)

/**
 * Runs MainActivity through setup(), so it is resumed and visible on the drawer section passed as
 * EXTRA_MENU_ITEM.
 */
fun openMain(item: MenuTypeItem): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", item)).setup().get()
