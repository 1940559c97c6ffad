/*
 * Handles each incoming Firebase message by posting a notification. The data value menu_item picks
 * the MenuTypeItem passed to NotificationBuilder, falling back to MENU when absent or unmatched,
 * title and text also come from the data map, and each receipt is tracked as a PLAIN push.
 */
package com.norneno.data.ws.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norneno.analytics.tracking.PushTracker
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.presentation.feature.notification.NotificationBuilder
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

class PushService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val item = MenuTypeItem.values().firstOrNull { it.name == data["menu_item"] } ?: MenuTypeItem.MENU
        PushTracker.trackPushReceived(PushType.PLAIN)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; creating a channel whose id already exists adds no
        // duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getLocalizedString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
        }
        val notification = NotificationBuilder(this).createNotification(data["title"], data["text"], CHANNEL_ID, item, PushType.PLAIN)
        // The id is the current time truncated to Int, so successive pushes normally post separate
        // notifications instead of replacing one another.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }

    private companion object {
        const val CHANNEL_ID = "push"
    }
}
