/*
 * Reports screen views and events to Google Analytics through a tracker built from a key in stored
 * settings or a string resource. When no key is found the tracker stays null, and every send is
 * skipped by the null-checked calls. No separate started flag is needed.
 */
package com.norneno.analytics

import android.app.Activity
import android.app.Application
import com.norneno.analytics.event.FSEvent
import com.norneno.data.location.SettingsPreferences
import com.norneno.util.getLocalizedString
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders.EventBuilder
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder

class GoogleAnalyticsTracker : AnalyticsTracker {
	/**
	 * Null until initialize finds a key; exception reporting is switched on for it at creation.
	 */
	private var tracker: com.google.android.gms.analytics.Tracker? = null

	override fun initialize(application: Application) {
		// An empty key from the settings falls back to the string resource
		val analyticsKey = SettingsPreferences.instance.analyticsSettings?.googleKey?.takeIf { it.isNotEmpty() }
				?: application
						.resources
						.getIdentifier("google_analytics_key", "string", application
								.packageName)
						.let { if (it != 0) getLocalizedString(it) else null }

		// The GoogleAnalytics instance is fetched even without a key, but a tracker is only
		// created when the key is non-empty.
		val analytics = GoogleAnalytics.getInstance(application)
		if (analyticsKey?.isNotEmpty() == true) {
			tracker = analytics.newTracker(analyticsKey)
			tracker?.enableExceptionReporting(true)
		}
	}

	override fun onScreenResumed(screenName: String, activity: Activity) {
		// The name is set on the tracker before sending, because the ScreenViewBuilder hit is
		// built without a screen name of its own.
		tracker?.setScreenName(screenName)
		tracker?.send(ScreenViewBuilder().build())
	}

	override fun trackEvent(event: FSEvent) {
		// Category, action and label are passed as they are, empty values included, unlike the
		// AppsFlyer and Facebook mappings. The builder is made even when no tracker exists.
		val eventBuilder = EventBuilder()
		eventBuilder.setCategory(event.category)
		eventBuilder.setAction(event.action)
		eventBuilder.setLabel(event.label)
		tracker?.send(eventBuilder.build())
	}


	override fun onScreenPaused(screenName: String, activity: Activity) {
	}
}
