/*
 * Reports location picking in category Locations: a tap in the search view, labelled Search, and
 * one event for each chosen level, country, city and district.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object LocationTracker {
    fun trackSearchClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Locations")
                .withAction("Click in search view")
                .withLabel("Search")
                .build()
        )
    }

    /**
     * Only the action names the level. No chosen value is sent, so the event does not record which
     * country, city or district was picked.
     */
    fun trackCountrySelected() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Locations")
                .withAction("Chosen Country")
                .build()
        )
    }

    fun trackCitySelected() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Locations")
                .withAction("Chosen City")
                .build()
        )
    }

    fun trackDistrictSelected() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("Locations")
                .withAction("Chosen District")
                .build()
        )
    }
}
