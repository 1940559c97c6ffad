/*
 * Reports basket screen actions through Analytics.instance(). Each method builds one event in
 * category Basket with a fixed action and, for most, a label naming the entry point or the
 * outcome. The methods take no arguments and keep no state, so calls can come in any order.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object BasketTracker {
    /**
     * The MainMenu and LeftMenu labels separate two entry points that share one action.
     */
    fun trackGoToBasketFromMainMenu() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Click go to Basket")
                .withLabel("MainMenu")
                .withCategory("Basket")
                .build()
        )
    }

    fun trackGoToBasketFromLeftMenu() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Click go to Basket")
                .withLabel("LeftMenu")
                .withCategory("Basket")
                .build()
        )
    }

    /**
     * No label is set, so the event's label getter returns an empty string.
     */
    fun trackClearBasketDialogShown() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Showing dialog clear Basket")
                .withCategory("Basket")
                .build()
        )
    }

    /**
     * Success and failure share this action and differ only by label.
     */
    fun trackClearBasketSuccess() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Dialog clear Basket")
                .withLabel("Success")
                .withCategory("Basket")
                .build()
        )
    }

    fun trackClearBasketFailure() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Dialog clear Basket")
                .withLabel("Failure")
                .withCategory("Basket")
                .build()
        )
    }

    /**
     * Shown events use a 'Showing dialog' action, while dialog outcomes use the action without
     * that prefix plus a label.
     */
    fun trackMinSumDialogShown() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Showing dialog min sum")
                .withCategory("Basket")
                .build()
        )
    }

    fun trackMinSumDialogClosed() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Dialog min sum")
                .withCategory("Basket")
                .withLabel("Close")
                .build()
        )
    }

    fun trackMinSumDialogGoToMenu() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Dialog min sum")
                .withCategory("Basket")
                .withLabel("Go to Menu")
                .build()
        )
    }
}
