/*
 * Maps app events onto Facebook App Events. A few known actions become standard events carrying a
 * price value, and all other actions go out as custom events. initialize resolves the app id and
 * name from stored settings, falling back to string resources. Only when the id is non-empty does
 * it configure the SDK, activate the app and create the logger. The started flag set there gates
 * screen and event logging; screen resumes become "Screen <name>" events and pauses are ignored.
 */
package com.norneno.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.norneno.analytics.event.FSEvent
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.util.getLocalizedString
import java.math.BigDecimal
import java.util.Currency

class FacebookTracker : AnalyticsTracker {
	private var started = false
	private var facebookLogger: AppEventsLogger? = null // FB logger
	override fun initialize(application: Application) {
		var id = SettingsPreferences.instance.analyticsSettings?.facebook?.id


		val name = SettingsPreferences.instance.analyticsSettings?.facebook?.name
		Log.d("TAGLOG", "Id $id Name $name")
		// An empty id or name from the settings falls back to the string resource
		if (id.isNullOrEmpty()) {
			id = application
					.resources
					.getIdentifier("facebook_app_id", "string", application
							.packageName)
					.let { if (it != 0) getLocalizedString(it) else null }
		}
		// The name falls back on its own, so a settings id can pair with a resource name; a null
		// name just skips setApplicationName.
		val appName = name?.takeIf { it.isNotEmpty() } ?: application
				.resources
				.getIdentifier("facebook_app_name", "string", application.packageName)
				.let { if (it != 0) getLocalizedString(it) else null }

		// The id is required; the id and name are applied before sdkInitialize, activateApp and
		// newLogger run.
		if (id?.isNotEmpty() == true) {
			started = true

			FacebookSdk.setApplicationId(id)

			appName?.let { FacebookSdk.setApplicationName(it) }

			FacebookSdk.sdkInitialize(application)
			AppEventsLogger.activateApp(application)

			facebookLogger = AppEventsLogger.newLogger(application)
		}
	}

	override fun onScreenResumed(screenName: String, activity: Activity) {
		if (!started) return

		// Each resumed screen is logged as a custom event whose name embeds the screen name.
		facebookLogger?.logEvent("Screen $screenName")


	}

	override fun trackEvent(event: FSEvent) {
		if (!started) return


		val fbBundle = Bundle()
		if (event.action == "Click add Item Food") {
			// A price that is absent or not a Double is reported as 0.0; for example, an Int 5
			// fails the as? Double cast and becomes 0.0.
			val value = (event.params["price"] as? Double) ?: 0.0

			facebookLogger?.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART,
					value)
		} else if (event.action == "Add to Favorite") {
			val value = (event.params["price"] as? Double) ?: 0.0

			facebookLogger?.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST,
					value)
		} else if (event.action == "Finish request order" && event.label == "Success") {

			// Only a successful order finish counts as a purchase. The same action with any other
			// label falls through to the generic custom-event branch at the end.
			val purchaseAmount = (event.params["price"] as? Double) ?: 0.0


			// The currency code comes from the stored country, with a fixed code used when the
			// country or its currency is null; Currency.getInstance throws for a code it does not
			// recognise.
			val currencyCode =
					LocationPreferences.instance.country?.currency?.code ?: "RUB"
			facebookLogger?.logPurchase(
					BigDecimal.valueOf(purchaseAmount),
					Currency.getInstance(currencyCode))
		} else if (event.action == "Registered") {
			// Registration is sent as the standard event with no value or parameters.
			facebookLogger
					?.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)
		} else {
			// Any other action is logged under its own name, with label and category added only
			// when non-empty.
			if (event.label.isNotEmpty()) fbBundle.putString("label", event.label)
			if (event.category.isNotEmpty()) fbBundle
					.putString("category", event.category)

			facebookLogger?.logEvent(event.action, fbBundle)
		}
	}

	override fun onScreenPaused(screenName: String, activity: Activity) {
	}
}
