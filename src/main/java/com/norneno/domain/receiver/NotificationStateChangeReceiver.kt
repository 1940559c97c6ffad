/*
 * Receives the broadcasts fired when a push notification is tapped or dismissed, and builds those
 * broadcasts through its companion factory. The factory puts an action and the push type into the
 * intent, plus an item type for taps. onReceive reads them back, records a click or a swipe, and
 * for taps opens LocationActivity. The extra keys and action strings written in the factory must
 * match the ones read in onReceive and startLocationActivity.
 */
package com.norneno.domain.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.norneno.analytics.tracking.PushTracker
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.domain.cart.CrashReporter
import com.norneno.presentation.feature.locations.activity.LocationActivity

class NotificationStateChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // With no intent or no action there is nothing to route, so nothing is tracked.
        if (intent == null || intent.action.isNullOrEmpty()) {
            return
        }

        try {
            // If the extra holds some other type, the cast throws and the catch below logs it; a
            // missing extra is reported and falls back to PLAIN so tracking still happens.
            var pushType = intent.getSerializableExtra("KEY_PUSH_TYPE") as PushType?
            if (pushType == null) {
                CrashReporter.logException(IllegalArgumentException("Action without PushType"))
                pushType = PushType.PLAIN
            }

            when {
                "ACTION_OPEN" == intent.action -> {
                    PushTracker.trackPushClicked(pushType)
                    startLocationActivity(context, intent)
                }
                "ACTION_DELETE" == intent.action -> PushTracker.trackPushSwiped(pushType)
            }
        } catch (exception: Exception) {
            // A failed cast or activity start is logged instead of crashing the receiver.
            CrashReporter.logException(exception)
        }
    }

    private fun startLocationActivity(context: Context, intent: Intent) {
        // A tap intent built without an item type opens the MENU entry.
        val menuTypeItem = intent.getSerializableExtra("KEY_ITEM_TYPE") as MenuTypeItem?
            ?: MenuTypeItem.MENU

        Intent(context, LocationActivity::class.java)
            .apply {
                // NEW_TASK is required because the receiver's context is not an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The enum is passed as its name string, not as the Serializable object.
                putExtra("EXTRA_TYPE_ITEM", menuTypeItem.name)
            }
            .run(context::startActivity)
    }

    companion object IntentFactory {

        fun createOpenIntent(context: Context, menuTypeItem: MenuTypeItem, pushType: PushType): Intent {
            val intent = buildIntent(
                context = context,
                action = "ACTION_OPEN",
                type = pushType
            )
            // Only open intents carry the item type; delete intents never need it.
            intent.putExtra("KEY_ITEM_TYPE", menuTypeItem)

            return intent
        }

        fun createDeleteIntent(context: Context, pushType: PushType): Intent {
            return buildIntent(
                context = context,
                action = "ACTION_DELETE",
                type = pushType
            )
        }

        private fun buildIntent(context: Context, action: String, type: PushType): Intent {
            return Intent(context, NotificationStateChangeReceiver::class.java)
                .also { it.action = action }
                .also { it.putExtra("KEY_PUSH_TYPE", type) }
        }
    }
}
