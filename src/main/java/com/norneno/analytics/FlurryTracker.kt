/*
 * Starts Flurry with a key from stored settings or, failing that, a string resource. Only after
 * that does it forward activity sessions and events. Each callback checks the started flag, so
 * without a key they all do nothing.
 */
package com.norneno.analytics

import android.app.Activity
import android.app.Application
import com.flurry.android.FlurryAgent
import com.norneno.analytics.event.FSEvent
import com.norneno.data.location.SettingsPreferences
import com.norneno.util.getLocalizedString

class FlurryTracker : AnalyticsTracker {
	private var started = false

	override fun initialize(application: Application) {
		// An empty key from the settings falls back to the string resource
		val apiKey = SettingsPreferences.instance.analyticsSettings?.flurryKey?.takeIf { it.isNotEmpty() }
				?: application
						.resources
						.getIdentifier("flurry_key", "string", application.packageName)
						.let { if (it != 0) getLocalizedString(it) else null }

		if (apiKey?.isNotEmpty() == true) {
			FlurryAgent
					.Builder()
					.build(application, apiKey)
			started = true
		}
	}

	override fun onScreenResumed(screenName: String, activity: Activity) {
		// Resume and pause open and close a Flurry session for the given activity; screenName is
		// not used.
		if (started) FlurryAgent.onStartSession(activity)
	}

	override fun trackEvent(event: FSEvent) {
		// Only the action is sent; category, label and params are dropped.
		if (started) FlurryAgent.logEvent(event.action)
	}

	override fun onScreenPaused(screenName: String, activity: Activity) {
		if (started) FlurryAgent.onEndSession(activity)
	}
}
