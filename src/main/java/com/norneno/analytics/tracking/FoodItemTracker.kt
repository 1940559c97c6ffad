/*
 * Reports food item interactions in category FoodItem. Add and remove actions carry a label naming
 * the screen, Menu or Basket. Two methods also attach the price as an extra 'price' entry. That
 * entry is a Double with no getter on the event, so it is read only through params.
 */
package com.norneno.analytics.tracking

import com.norneno.analytics.Analytics
import com.norneno.analytics.event.FSEvent

object FoodItemTracker {
    /**
     * Price is attached only when adding from the menu. Adding from the basket sends no price, so
     * price totals from these events cover menu adds only.
     */
    fun trackFoodAddedFromMenu(price: Double) {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Click add Item Food")
                .withLabel("Menu")
                .withParam("price", price)
                .build()
        )
    }

    fun trackFoodAddedFromBasket() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Click add Item Food")
                .withLabel("Basket")
                .build()
        )
    }

    /**
     * Removals send no price on either screen.
     */
    fun trackFoodRemovedFromMenu() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Click remove Item Food")
                .withLabel("Menu")
                .build()
        )
    }

    fun trackFoodRemovedFromBasket() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Click remove Item Food")
                .withLabel("Basket")
                .build()
        )
    }

    /**
     * Modifier, parameter, image and collapse events set no label, so the label getter returns an
     * empty string for them.
     */
    fun trackModifiersAdded() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Click add Modifiers")
                .build()
        )
    }

    fun trackModifiersRemoved() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Click remove Modifiers")
                .build()
        )
    }

    fun trackFoodParametersChanged() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Click Change parameters Food")
                .build()
        )
    }

    fun trackFoodImageShown() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Show Full Image Food")
                .build()
        )
    }

    fun trackCollapseAllClicked() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Click icon Collapse all")
                .build()
        )
    }

    /**
     * Adding a favorite carries the price and removing it does not, and neither event has a label.
     */
    fun trackFavoriteAdded(price: Double) {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Add to Favorite")
                .withParam("price", price)
                .build()
        )
    }

    fun trackFavoriteRemoved() {
        Analytics.instance().track(
            FSEvent.Builder()
                .withCategory("FoodItem")
                .withAction("Remove from Favorite")
                .build()
        )
    }
}
