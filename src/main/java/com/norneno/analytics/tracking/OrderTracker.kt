/*
 * Reports ordering steps in category Order. These run from choosing a payment and a delivery mode,
 * through the order click for each payment type, to the request result and the history actions.
 * Only trackPaymentSelected takes a label from the caller, and only trackOrderSucceeded attaches a
 * price.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object OrderTracker {
    /**
     * The label is the payment name exactly as passed, so an empty name gives an empty label.
     */
    fun trackPaymentSelected(namePayment: String) {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Order")
                .withAction("Chosen Payment")
                .withLabel(namePayment)
                .build()
        )
    }

    /**
     * Builds the event in steps: the category first, then one of two actions chosen by the flag.
     * For example, pickup true gives 'Select Pickup Mode'. No label is set.
     */
    fun trackDeliveryModeSelected(pickup: Boolean) {
        val builder = FSEvent.Builder()
            .withCategory("Order")
        // The builder changes in place through apply, so the value that withAction returns can be
        // ignored here.
        if (pickup) {
            builder.withAction("Select Pickup Mode")
        } else {
            builder.withAction("Select Delivery Mode")
        }
        Analytics.instance().track(builder.build())
    }

    fun trackResendClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Order")
                .withAction("Click in re-send")
                .build()
        )
    }

    /**
     * Cash, Online and Google Pay share the action 'Click ordering' and differ only in label.
     */
    fun trackCashOrderClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Order")
                .withAction("Click ordering")
                .withLabel("Cash")
                .build()
        )
    }

    fun trackOnlineOrderClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Order")
                .withAction("Click ordering")
                .withLabel("Online")
                .build()
        )
    }

    fun trackGooglePayOrderClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Order")
                .withAction("Click ordering")
                .withLabel("Google Pay")
                .build()
        )
    }

    /**
     * Success adds the price as a 'price' entry, while the failure event below has none.
     */
    fun trackOrderSucceeded(price: Double) {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Order")
                .withAction("Finish request order")
                .withLabel("Success")
                .withParam("price", price)
                .build()
        )
    }

    fun trackOrderFailed() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Order")
                .withAction("Finish request order")
                .withLabel("Failure")
                .build()
        )
    }

    fun trackRepeatOrderClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Order")
                .withAction("Click in repeat order")
                .build()
        )
    }

    fun trackHistoryUpdated() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Order")
                .withAction("Update history")
                .build()
        )
    }
}
