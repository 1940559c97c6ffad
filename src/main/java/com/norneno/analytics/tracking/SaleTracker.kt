/*
 * Sends one label-less event in category Sale when a tap on a sale is reported.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object SaleTracker {
    fun trackSaleClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Click in Sale")
                .withCategory("Sale")
                .build()
        )
    }
}
