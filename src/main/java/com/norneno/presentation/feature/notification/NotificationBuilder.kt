/*
 * Builds a high-priority, auto-cancelling notification whose tap and dismissal are sent as
 * broadcasts to NotificationStateChangeReceiver. createNotification fills in defaults for a
 * missing title or text and attaches the two PendingIntents made by the private helpers. Request
 * codes keep the content intents for different menu item and push type pairs apart, because
 * FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
 */
package com.norneno.presentation.feature.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.domain.receiver.NotificationStateChangeReceiver
import com.norneno.util.getAccentColor
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

class NotificationBuilder(private val context: Context) {

    fun createNotification(
            title: String?,
            text: String?,
            channelId: String,
            menuTypeItem: MenuTypeItem,
            pushType: PushType
    ): Notification {
        val builder = NotificationCompat.Builder(context, channelId).apply {
            // A null title falls back to the app name, and a null text becomes an empty string in
            // both the collapsed view and the expanded BigTextStyle view.
            setContentTitle(title ?: getLocalizedString(R.string.app_name))
            setContentText(text ?: "")
            setStyle(NotificationCompat.BigTextStyle().bigText(text ?: ""))
            setContentIntent(createContentIntent(menuTypeItem, pushType))
            setDeleteIntent(createDismissIntent(pushType))
            color = context.getAccentColor()
            setSmallIcon(getSmallIconRes())
            setDefaults(Notification.DEFAULT_ALL)
            // Priority takes effect before Android O; from O onward, the channel's importance
            // controls it.
            priority = Notification.PRIORITY_HIGH
            setAutoCancel(true)
        }
        return builder.build()
    }

    private fun getSmallIconRes(): Int {
        // From Lollipop onward, the dedicated notification icon is used, since the status bar
        // draws icons as silhouettes there; older versions use the launcher icon.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            R.drawable.ic_push_notification
        } else {
            R.mipmap.ic_icon
        }
    }

    private fun createContentIntent(item: MenuTypeItem, type: PushType): PendingIntent {
        val intent = NotificationStateChangeReceiver.createOpenIntent(context, item, type)
        // The request code is item.ordinal times the number of push types plus type.ordinal,
        // giving a distinct index for each pair; for example, with 4 push types, item 2 and type 1
        // give 9.
        return PendingIntent.getBroadcast(context, item.ordinal * PushType.values().size + type.ordinal, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createDismissIntent(type: PushType): PendingIntent {
        val intent = NotificationStateChangeReceiver.createDeleteIntent(context, type)
        // The dismissal request code depends only on the push type, so every menu item shares one
        // delete intent per type.
        return PendingIntent.getBroadcast(context, type.ordinal, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
