/*
 * Sends sessions and events to a separate YandexMetrica reporter, keyed by an API key from stored
 * settings or, failing that, a string resource. initialize activates a reporter for that key and
 * then fetches it by the same key. Any exception there is logged through CrashReporter and leaves
 * the tracker unstarted. Later calls reach the reporter only when started is true.
 */
package com.norneno.analytics

import android.app.Activity
import android.app.Application
import com.norneno.analytics.event.FSEvent
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.cart.CrashReporter
import com.norneno.util.getLocalizedString
import com.yandex.metrica.IReporter
import com.yandex.metrica.ReporterConfig
import com.yandex.metrica.YandexMetrica

class YandexMetricaTracker : AnalyticsTracker {
	/**
	 * Null until activation succeeds; the started checks and null-checked calls both keep
	 * callbacks silent otherwise.
	 */
	private var reporter: IReporter? = null
	private var started: Boolean = false

	override fun initialize(application: Application) {
		// An empty key from the settings falls back to the string resource
		val apiKey = SettingsPreferences.instance.analyticsSettings?.yandexKey?.takeIf { it.isNotEmpty() }
				?: application
						.resources
						.getIdentifier("yandex_metrica_key", "string", application
								.packageName)
						.let { if (it != 0) getLocalizedString(it) else null }

		if (apiKey?.isNotEmpty() == true) {
			// Exceptions from building the config, activating or fetching the reporter are caught
			// and logged instead of propagating out of initialize.
			try {
				val configBuilder = ReporterConfig.newConfigBuilder(apiKey)
				YandexMetrica.activateReporter(application, configBuilder.build())
				reporter = YandexMetrica.getReporter(application, apiKey)
				started = true
			} catch (e: Exception) {
				CrashReporter.logException(e)
				// A failed setup leaves every callback below as a no-op.
				started = false
			}
		}
	}

	override fun onScreenResumed(screenName: String, activity: Activity) {
		// Sessions are resumed and paused on the reporter rather than per activity; screenName and
		// activity are not used.
		if (started) reporter?.resumeSession()
	}

	override fun trackEvent(event: FSEvent) {
		// Only the action name is reported, as in the Flurry tracker.
		if (started) reporter?.reportEvent(event.action)
	}

	override fun onScreenPaused(screenName: String, activity: Activity) {
		if (started) reporter?.pauseSession()
	}
}
