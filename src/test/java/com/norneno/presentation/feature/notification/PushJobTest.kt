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
    fun pushBuildsANotificationWhoseTapOpensItsSection() {
        storeLocation()
        val app = RuntimeEnvironment.getApplication()
        val message = RemoteMessage.Builder("app").addData("title", "Free delivery").addData("text", "All weekend")
                .addData("menu_item", "SALE").build()
        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(message)

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Free delivery", notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
        assertEquals("All weekend", notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
        notification.contentIntent.send()
        settle(200)

        val picker = Robolectric.buildActivity(LocationActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        assertEquals(MenuTypeItem.SALE, shadowOf(picker).nextStartedActivity.getSerializableExtra("EXTRA_MENU_ITEM"))
    }
}
