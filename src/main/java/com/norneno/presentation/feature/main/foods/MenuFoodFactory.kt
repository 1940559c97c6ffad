/*
 * Builds a MenuFood from a firm data response in three steps on the same response.items list.
 * First it binds the modifier groups to the items, then it runs BasketFilter with the basket's
 * items, and finally it builds the menu from the items, the categories and the given levels. Each
 * !! throws if items or categories are null.
 */
package com.norneno.presentation.feature.main.foods

import com.norneno.data.dto.foods.MenuFood
import com.norneno.data.ws.event.FirmDataResponse
import com.norneno.domain.Basket
import com.norneno.domain.delivery.cart.BasketFilter
import com.norneno.domain.delivery.cart.MenuBuilder
import com.norneno.domain.delivery.cart.ModifiersBinder

object MenuFoodFactory {

    fun createMenuFood(response: FirmDataResponse, basket: Basket, levels: List<Int>?): MenuFood {

        ModifiersBinder().bindModifiers(response.items!!, response.modifiersGroups)
        BasketFilter().filterByFoods(response.items!!, basket.items)

        return MenuBuilder().buildMenu(response.items!!, response.categories!!.toMutableList(), levels)
    }
}
