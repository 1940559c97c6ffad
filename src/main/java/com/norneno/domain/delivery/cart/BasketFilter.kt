/*
 * Prunes cart items in place against a food catalogue. Foods are flattened from the categories
 * first. Items whose parameter id no longer appears in any food can be dropped, then items whose
 * selected modifiers are missing from the matching food parameter are removed. The availability
 * check also writes chosenParameterPosition and parameterCount onto the catalogue Food objects, so
 * those counts are cleared before each pass.
 */
package com.norneno.domain.delivery.cart

import com.norneno.data.dto.CartItem
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food

class BasketFilter {

    fun filterByCategories(
        categories: List<CategoryFood>,
        cartItems: MutableList<CartItem>,
        filterByName: Boolean
    ) {
        val foods = FoodCollector.flattenFoods(categories)
        // An empty catalogue leaves the cart untouched rather than emptying it.
        if (foods.isEmpty()) return
        if (filterByName) {
            filterByFoods(foods, cartItems)
        } else {
            removeUnavailableItems(foods, cartItems)
        }
    }

    fun filterByFoods(
        foods: List<Food>,
        basketItems: MutableList<CartItem>
    ) {
        // Removal goes through the iterator so items can be dropped during the traversal without a
        // concurrent modification error.
        val iter = basketItems.iterator()
        while (iter.hasNext()) {
            val cartItem = iter.next()
            val foodWithParameter = foods.any { food ->
                food.parameters?.any { it.parameterId == cartItem.parameterId } == true
            }
            if (!foodWithParameter) iter.remove()
        }
        removeUnavailableItems(foods, basketItems)
    }

    fun removeUnavailableItems(
        foods: List<Food>,
        cartItems: MutableList<CartItem>
    ) {
        clearParameterCounts(foods)
        val iter = cartItems.iterator()
        while (iter.hasNext()) {
            val cartItem = iter.next()
            // An item survives only if every food accepts it; foods with no parameter matching the
            // item's parameterId accept it because their loop never reaches a check.
            if (!foods.all { isItemAvailableIn(it, cartItem) }) {
                iter.remove()
            }
        }
    }

    // False when the cart item uses a modifier the matching food parameter no longer offers
    private fun isItemAvailableIn(food: Food, cartItem: CartItem): Boolean {
        // Throws if any food in the list has null parameters.
        for (parameter in food.parameters!!) {
            if (parameter.parameterId != cartItem.parameterId) continue
            // Relies on equality between the cart item's chosen parameter and the food's
            // parameters; no match gives -1.
            food.chosenParameterPosition = food.parameters!!.indexOf(cartItem.chosenParameter)
            val foodModifiers =
                food.chosenParameter.categoryModifiers.orEmpty().mapNotNull { it.modifiers }.flatten()
            val cartItemModifiers =
                cartItem.chosenParameter.categoryModifiers.orEmpty().mapNotNull { it.modifiers }.flatten()
            for (cartItemModifier in cartItemModifiers) {
                // Modifiers with a count of zero are not selected, so their absence from the food
                // does not matter.
                if (cartItemModifier.count == 0) continue
                if (foodModifiers.none { it.id == cartItemModifier.id }) {
                    return false
                }
            }
            // Only parameters without modifiers get the cart quantity copied onto the food.
            if (foodModifiers.isEmpty()) food.parameterCount = cartItem.count
        }
        return true
    }

    private fun clearParameterCounts(foods: List<Food>) {
        foods.forEach { it.clearParameterCount() }
    }
}
