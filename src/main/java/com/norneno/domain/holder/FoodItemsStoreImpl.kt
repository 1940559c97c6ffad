/*
 * Keeps one FirmDataResponse in memory; each set replaces the last one, and clear makes get return
 * null until the next set.
 */
package com.norneno.domain.holder

import com.norneno.data.ws.event.FirmDataResponse

class FoodItemsStoreImpl : FoodItemsStore {
    private var foodItems: FirmDataResponse? = null

    override fun setFoodItems(foodItemsResponse: FirmDataResponse) {
        foodItems = foodItemsResponse
    }

    override fun getFoodItems(): FirmDataResponse? {
        return foodItems
    }

    override fun clear() {
        foodItems = null
    }
}
