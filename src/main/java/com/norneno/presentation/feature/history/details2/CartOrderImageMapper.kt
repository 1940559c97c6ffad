/*
 * Fills each cart item's imageUrl with the portrait image of the catalogue food whose parameter id
 * matches it, changing the order in place.
 */
package com.norneno.presentation.feature.history.details2

import com.norneno.data.dto.history.Order
import com.norneno.data.ws.event.FirmDataResponse

object CartOrderImageMapper {

    fun attachFoodImages(foodItems: FirmDataResponse?, order: Order): Order {
        if (foodItems == null) return order
        for (cartItem in order.cartOrder.items) {
            for (food in foodItems.items.orEmpty()) {
                for (parameter in food.parameters.orEmpty()) {
                    // If several parameters match, the last match wins, and a food without an
                    // image sets the url to null.
                    if (parameter.parameterId == cartItem.id) {
                        cartItem.imageUrl = food.image?.portrait
                    }
                }
            }
        }
        return order
    }
}
