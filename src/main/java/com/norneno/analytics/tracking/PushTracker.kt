/*
 * Reports push notifications in category Push, using the enum constant name of the push type.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent
import com.norneno.data.dto.push.PushType

object PushTracker {
    /**
     * Receipt puts the type in the label. Click and swipe instead put it in the action, as 'Action
     * Push ' followed by the name, and use the label for the gesture.
     */
    fun trackPushReceived(type: PushType) {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Received Push")
                .withCategory("Push")
                .withLabel(type.name)
                .build()
        )
    }

    fun trackPushClicked(type: PushType) {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Action Push " + type.name)
                .withCategory("Push")
                .withLabel("Click")
                .build()
        )
    }

    fun trackPushSwiped(type: PushType) {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Action Push " + type.name)
                .withCategory("Push")
                .withLabel("Swipe")
                .build()
        )
    }
}
