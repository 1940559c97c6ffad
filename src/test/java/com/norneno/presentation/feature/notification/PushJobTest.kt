/*
 * Feeds two messages straight to PushService and checks the notifications they post, keyed by
 * title. Each notification's tap is then sent: it starts LocationActivity, and with a stored
 * location the picker forwards an intent whose EXTRA_MENU_ITEM is the push's menu_item. The taps
 * run in order and each started activity is taken from the queue, so the first push's launch does
 * not meet the second push's check.
 */
package com.norneno.presentation.feature.notification

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.services.PushService
import com.norneno.presentation.feature.locations.activity.LocationActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushJobTest : AppTest() {

    @Test
    fun eachPushBuildsANotificationWhoseTapOpensItsOwnSection() {
        storeLocation()
        val app = RuntimeEnvironment.getApplication()
        // The service is created with Robolectric, so onMessageReceived can be called without a
        // real message delivery.
        val service = Robolectric.buildService(PushService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app").addData("title", "Free delivery").addData("text", "All weekend")
                .addData("menu_item", "SALE").build())
        settle(50)
        // The second push has no text, so only its title is checked below.
        service.onMessageReceived(RemoteMessage.Builder("app").addData("title", "Tell us").addData("menu_item", "REVIEWS").build())

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .associateBy { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() }
        assertEquals(setOf("Free delivery", "Tell us"), notifications.keys)
        assertEquals("All weekend", notifications["Free delivery"]!!.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
        for ((title, item) in listOf("Free delivery" to MenuTypeItem.SALE, "Tell us" to MenuTypeItem.REVIEWS)) {
            notifications[title]!!.contentIntent.send()
            // peekNextStartedActivity waits without taking the intent; nextStartedActivity then
            // takes it for the picker.
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            val picker = Robolectric.buildActivity(LocationActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
            assertEquals(item, shadowOf(picker).nextStartedActivity.getSerializableExtra("EXTRA_MENU_ITEM"))
        }
    }
}
