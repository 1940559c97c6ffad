/*
 * Sends screen views and events to Google Analytics through a tracker created with a tracking id
 * fixed in the code, with no settings or resource lookup. initialize must run before any other
 * method.
 */
package com.norneno.analytics

import android.app.Activity
import android.app.Application
import com.norneno.analytics.event.FSEvent
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders.EventBuilder
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder
import com.google.android.gms.analytics.Tracker

class UniversalAnalyticsTracker : AnalyticsTracker {
	/**
	 * Reading it before initialize throws UninitializedPropertyAccessException, since no started
	 * flag or null check guards the calls below.
	 */
	private lateinit var tracker: Tracker

	override fun initialize(application: Application) {
		tracker = GoogleAnalytics.getInstance(application).newTracker("UA-XXXXXXXX-X")
		tracker.enableExceptionReporting(true)
	}

	override fun onScreenResumed(screenName: String, activity: Activity) {
		tracker.setScreenName(screenName)
		tracker.send(ScreenViewBuilder().build())
	}

	/**
	 * Category, action and label are sent unfiltered, even when empty.
	 */
	override fun trackEvent(event: FSEvent) {
		val eventBuilder = EventBuilder()
		eventBuilder.setCategory(event.category)
		eventBuilder.setAction(event.action)
		eventBuilder.setLabel(event.label)
		tracker.send(eventBuilder.build())
	}

	override fun onScreenPaused(screenName: String, activity: Activity) {
	}
}
