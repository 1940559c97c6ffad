/*
 * Sends events to AppsFlyer once initialize has found a non-empty key, taken from the stored
 * analytics settings first and otherwise from a string resource. initialize keeps the application
 * context, and trackEvent reuses it. The started flag means trackEvent returns before touching
 * that context when initialize was not run or found no key. The screen callbacks do nothing.
 */
package com.norneno.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.norneno.analytics.event.FSEvent
import com.norneno.data.location.SettingsPreferences
import com.norneno.util.getLocalizedString

class AppsFlyerTracker : AnalyticsTracker {
	private lateinit var context: Context
	private val appsFlyer: AppsFlyerLib
		get() = AppsFlyerLib.getInstance()
	/**
	 * Set only after startTracking succeeds, so a missing key leaves every trackEvent call a
	 * no-op.
	 */
	private var started = false

	override fun initialize(application: Application) {
		context = application
		// An empty key from the settings falls back to the string resource
		val apiKey = SettingsPreferences.instance.analyticsSettings?.appsFlyerKey?.takeIf { it.isNotEmpty() }
				?: application
						.resources
						.getIdentifier("apps_flyer_key", "string", application
								.packageName)
						.let { if (it != 0) getLocalizedString(it) else null }
		// A key is required from one of the two sources; without it the SDK is never started.
		if (apiKey?.isNotEmpty() == true) {
			appsFlyer.startTracking(application, apiKey)
			started = true
		}
	}

	override fun onScreenResumed(screenName: String, activity: Activity) {
	}

	override fun trackEvent(event: FSEvent) {
		if (!started) return
		val eventValue = mutableMapOf<String, Any>()
		// An empty category or label is left out of the map rather than sent as an empty value;
		// the action becomes the event name.
		if (event.category.isNotEmpty()) eventValue["category"] = event.category
		if (event.label.isNotEmpty()) eventValue["label"] = event.label
		appsFlyer.trackEvent(context, event.action, eventValue)
	}

	override fun onScreenPaused(screenName: String, activity: Activity) {
	}
}
