/*
 * Sends one label-less event with action Registered in category User when a registration is
 * reported.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object UserTracker {
    fun trackRegistered() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Registered")
                .withCategory("User")
                .build()
        )
    }
}
