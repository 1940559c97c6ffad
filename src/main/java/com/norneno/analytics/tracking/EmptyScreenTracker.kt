/*
 * Reports taps on the go-to-menu button of empty screens, with the label naming which screen was
 * empty: Basket or History.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object EmptyScreenTracker {
    /**
     * Both methods share category and action, so only the label separates the two screens.
     */
    fun trackEmptyBasketGoToMenu() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("EmptyScreen")
                .withAction("Click go to Menu")
                .withLabel("Basket")
                .build()
        )
    }

    fun trackEmptyHistoryGoToMenu() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("EmptyScreen")
                .withAction("Click go to Menu")
                .withLabel("History")
                .build()
        )
    }
}
