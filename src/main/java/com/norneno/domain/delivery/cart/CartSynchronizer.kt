/*
 * Reconciles saved orders and the live basket with a FirmDataResponse catalogue. toCartItems
 * rebuilds CartItems from a past order by finding the food whose parameter id equals the order
 * item id and copying the ordered modifier counts onto a clone of that parameter. syncBasket
 * removes basket items whose parameter has disappeared or whose modifier counts break category
 * limits. Both paths share the same range check in isModifierSelectionInvalid.
 */
package com.norneno.domain.delivery.cart

import com.norneno.data.dto.CartItem
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.history.CartOrder
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.data.ws.event.FirmDataResponse
import com.norneno.domain.Basket

object CartSynchronizer {

    fun toCartItems(cartOrder: CartOrder, response: FirmDataResponse): List<CartItem> =
        cartOrder.items.mapNotNull { toCartItem(it, response) }

    fun syncBasket(basket: Basket, response: FirmDataResponse) {
        val iter = basket.items.iterator()
        while (iter.hasNext()) {
            val cartItem = iter.next()
            // A null items list is treated as empty, which removes every basket item.
            val food = response.items.orEmpty().firstOrNull { f ->
                f.parameters?.any { it.parameterId == cartItem.parameterId } == true
            }
            if (food == null) {
                iter.remove()
            } else {
                val modifiersInCartItem = cartItem.chosenParameter.categoryModifiers
                    ?.flatMap { it.modifiers.orEmpty() }
                // first cannot fail here because this food was chosen for containing that
                // parameter id.
                if (isModifierSelectionInvalid(food.parameters!!.first { it.parameterId == cartItem.parameterId }, modifiersInCartItem)) {
                    iter.remove()
                }
            }
        }
    }

    /**
     * The order item's id is compared with parameter ids, and the first food holding a match is
     * used.
     */
    private fun toCartItem(orderItem: CartOrderItem, response: FirmDataResponse): CartItem? =
        response.items.orEmpty().mapNotNull { food ->
            food.parameters.orEmpty()
                .firstOrNull { it.parameterId == orderItem.id }
                ?.let { parameter -> food to parameter }
        }.firstOrNull()?.let { (food, parameter) ->
            val chosenParameter = parameter.clone().also {
                // Counts are applied to the result of clone(), not to the catalogue parameter
                // itself.
                applyModifierCategories(orderItem.modifiers, it)
            }
            // Validation checks the ordered modifiers against the original parameter, not against
            // the modified clone.
            if (isModifierSelectionInvalid(
                    parameter = parameter,
                    modifiers = orderItem.modifiers
                )
            ) null
            else CartItem(food, chosenParameter, orderItem.count)
        }

    private fun applyModifierCategories(
        modifiers: List<Modifier>?,
        parameter: FoodParameter
    ) {
        if (modifiers == null) return
        parameter.categoryModifiers
            ?.flatMap { it.modifiers.orEmpty() }
            ?.forEach { modifierInCategory ->
                applyModifierCount(modifiers, modifierInCategory)
            }
    }

    // True when some modifier category has a selected count outside its allowed range
    private fun isModifierSelectionInvalid(
        parameter: FoodParameter,
        modifiers: List<Modifier>?
    ) = parameter.categoryModifiers
        ?.any { category ->
            val modificatorsCount = category.modifiers.orEmpty().sumOf { modifierInCategory ->
                val selectedModifier = modifiers?.firstOrNull { it.id == modifierInCategory.id }
                // A modifier that was not ordered counts as zero.
                selectedModifier?.count ?: 0
            }
            (category.isRequired || modificatorsCount != 0) &&
                    ((if (category.maximumCount <= 0) 99 else category.maximumCount) < modificatorsCount ||
                            category.minimumCount > modificatorsCount)
        } ?: false

    private fun applyModifierCount(
        modifiers: List<Modifier>,
        modifierInCategory: Modifier
    ) {
        // Modifiers absent from the order keep their existing foodCount.
        modifiers.find { it.id == modifierInCategory.id }
            ?.let { modifierInCategory.foodCount = it.count }
    }

}
