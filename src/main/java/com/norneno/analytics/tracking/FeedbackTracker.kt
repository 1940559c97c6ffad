/*
 * Reports feedback actions in category FeedBack, spelled with a capital B in the string. No method
 * sets a label, so each event is told apart by its action string alone.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object FeedbackTracker {
    fun trackFeedbackListUpdated() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Update list feedback")
                .withCategory("FeedBack")
                .build()
        )
    }

    /**
     * Write and send clicks are separate actions, so one feedback flow can yield several events.
     */
    fun trackFeedbackWriteClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Click write feedback")
                .withCategory("FeedBack")
                .build()
        )
    }

    /**
     * Sending success and failure are distinct actions here, rather than one action with a Success
     * or Failure label.
     */
    fun trackFeedbackSent() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Success send feedback")
                .withCategory("FeedBack")
                .build()
        )
    }

    fun trackFeedbackFailed() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Failure send feedback")
                .withCategory("FeedBack")
                .build()
        )
    }

    fun trackFeedbackSendClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Click send feedback")
                .withCategory("FeedBack")
                .build()
        )
    }
}
