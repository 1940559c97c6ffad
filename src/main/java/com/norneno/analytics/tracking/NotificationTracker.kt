/*
 * Sends one label-less event in category Notification each time an update of the notification list
 * is reported.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object NotificationTracker {
    fun trackNotificationListUpdated() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Notification")
                .withAction("Update notification list")
                .build()
        )
    }
}
