/*
 * Reports a shortcut tap in category ShortCut, using the given name unchanged as the label, so an
 * empty name gives an empty label.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object ShortCutTracker {
    fun trackShortCutClicked(name: String) {
        Analytics.instance().track(
            FSEvent.Builder()
                .withAction("Click shortCut")
                .withCategory("ShortCut")
                .withLabel(name)
                .build()
        )
    }
}
