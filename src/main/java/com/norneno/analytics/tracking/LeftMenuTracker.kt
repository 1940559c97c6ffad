/*
 * Reports two left menu taps, change location and call us, as label-less events in category
 * LeftMenu, each a single track call.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object LeftMenuTracker {
    fun trackChangeLocationClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("LeftMenu")
                .withAction("Click Change Location")
                .build()
        )
    }

    fun trackCallUsClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("LeftMenu")
                .withAction("Click Call Us")
                .build()
        )
    }
}
