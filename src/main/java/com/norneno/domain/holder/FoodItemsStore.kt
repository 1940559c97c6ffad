/*
 * Holder for the last loaded firm data response, with a way to clear it.
 */
package com.norneno.domain.holder

import com.norneno.data.ws.event.FirmDataResponse

interface FoodItemsStore {
    fun setFoodItems(foodItemsResponse: FirmDataResponse)

    fun getFoodItems(): FirmDataResponse?

    fun clear()
}
