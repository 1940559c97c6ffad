/*
 * Contract each analytics backend implements: initialize is called with the Application first,
 * then screen resume and pause notifications and events are forwarded.
 */
package com.norneno.analytics

import android.app.Activity
import android.app.Application
import com.norneno.analytics.event.FSEvent

interface AnalyticsTracker {
    fun initialize(application: Application)
    fun onScreenResumed(
            screenName: String,
            activity: Activity
    )

    fun trackEvent(event: FSEvent)

    fun onScreenPaused(
            screenName: String,
            activity: Activity
    )
}
