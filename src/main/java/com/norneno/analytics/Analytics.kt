package com.norneno.analytics

import android.app.Application
import com.norneno.analytics.event.FSEvent

class Analytics private constructor() {

    // Each tracker starts only with a key from the analytics settings or its string resource
    private val trackers: List<AnalyticsTracker> = listOf(
        AppsFlyerTracker(),
        FacebookTracker(),
        FlurryTracker(),
        GoogleAnalyticsTracker(),
        YandexMetricaTracker()
    )

    fun init(application: Application) {
        trackers.forEach { it.initialize(application) }
    }

    fun track(event: FSEvent) {
        trackers.forEach { it.trackEvent(event) }
    }

    companion object {
        private val analytics = Analytics()

        fun instance(): Analytics = analytics
    }
}
