/*
 * Drives MainActivity into three dialogs and checks what each button does. When the stub server
 * advertises a newer version, an optional update offer appears. A DeprecatedApiException passed to
 * ActivityResultCallback yields a forced update prompt that stays on screen after its button opens
 * the store. An order naming an unknown item yields a dialog whose OK finishes the activity.
 */
package com.norneno.domain.di

import android.content.Intent
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norneno.AppTest
import com.norneno.data.ws.event.MessageSettingsResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.CreateOrderCommand
import com.norneno.domain.exception.DeprecatedApiException
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class DialogsJobTest : AppTest() {

    @Test
    fun aNewerVersionOffersTheUpdate() {
        var current = ""
        // The server is shared through AppTest, so the old app_version is kept and written back in
        // finally. The value 4.8.0 must compare as newer than the build under test.
        server.edit { current = it["app_version"].asString; it.addProperty("app_version", "4.8.0") }
        try {
            storeLocation()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

            val dialog = ShadowDialog.getLatestDialog().window!!.decorView
            assertTrue("A new version of the app is available. Update now?" in visibleTexts(dialog))
            clickText(dialog, "Update")
            val store = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}", store.dataString)
        } finally {
            server.edit { it.addProperty("app_version", current) }
        }
    }

    @Test
    fun anUnsupportedApiForcesTheUpdateAndTheDialogStays() {
        storeLocation()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The error is fed straight into the callback instead of being provoked through a request.
        // No wait follows, so the dialog must already exist when the next line reads it.
        ActivityResultCallback<MessageSettingsResponse>(activity).onError(DeprecatedApiException())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("This version of the app is no longer supported. Please update the app." in visibleTexts(dialog.window!!.decorView))
        clickText(dialog.window!!.decorView, "Update")
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // Unlike the optional offer, this dialog must still be showing after Update is tapped.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun aMissingItemErrorShowsItsDialogAndLeaves() {
        storeLocation()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val order = JsonObject().apply {
            // Item id 999 is the one the error dialog must quote as "#999", and district 11 goes
            // into the order info.
            add("cart", JsonArray().apply { add(JsonObject().apply { addProperty("id", 999); addProperty("count", 1) }) })
            add("info", JsonObject().apply { addProperty("district_id", 11) })
        }
        activity.norneNoController.execute(CreateOrderCommand(activity, order), ActivityResultCallback<MessageSettingsResponse>(activity))
        var dialog: android.view.View? = null
        waitUntil {
            // Several dialogs may be shown, so the wait picks the one whose visible texts carry
            // the missing-item message and keeps it for the click below.
            dialog = ShadowDialog.getShownDialogs().map { it.window!!.decorView }.firstOrNull { "\"#999\" is no longer available." in visibleTexts(it) }
            dialog != null
        }
        clickText(dialog!!, "OK")
        assertTrue(activity.isFinishing)
        assertEquals(13, shadowOf(activity).resultCode)
    }
}
