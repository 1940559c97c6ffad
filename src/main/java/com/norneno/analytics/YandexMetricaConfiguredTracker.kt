/*
 * Activates the global YandexMetrica instance with a key written in the code and forwards session
 * resume, pause and event actions to it. The object holds no state, and each method calls static
 * YandexMetrica functions directly.
 */
package com.norneno.analytics

import android.app.Activity
import android.app.Application
import com.norneno.analytics.event.FSEvent
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class YandexMetricaConfiguredTracker : AnalyticsTracker {
	override fun initialize(application: Application) {
		val config = YandexMetricaConfig
				.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY")
				.withInstalledAppCollecting(true)
				.build()

		YandexMetrica.activate(application, config)
		YandexMetrica.enableActivityAutoTracking(application)
	}

	override fun onScreenResumed(screenName: String, activity: Activity) {
		YandexMetrica.resumeSession(activity)
	}

	override fun trackEvent(event: FSEvent) {
		// Only the action name is reported; category, label and params are not sent.
		YandexMetrica.reportEvent(event.action)
	}

	override fun onScreenPaused(screenName: String, activity: Activity) {
		YandexMetrica.pauseSession(activity)
	}
}
