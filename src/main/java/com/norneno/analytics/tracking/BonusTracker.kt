/*
 * Sends a single label-less event in category Bonus when an update of the bonus list is reported.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object BonusTracker {
    fun trackBonusListUpdated() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Update bonuses list")
                .withCategory("Bonus")
                .build()
        )
    }
}
