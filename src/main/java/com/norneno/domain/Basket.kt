/*
 * Holds the cart as a mutable list of CartItem that is loaded from a preference store as JSON and
 * written back to it. Every mutator ends in recalculate, which drops items with a count of zero or
 * less and then saves the whole list, so the stored copy follows each change. BasketStore is
 * private to this file and uses one key for both load and save.
 */
package com.norneno.domain

import com.norneno.data.dto.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.location.PreferencesStore

class Basket {

    /**
     * Loaded once when the Basket is created; a null result from the store gives an empty list.
     */
    val items: MutableList<CartItem> = BasketStore.load()

    fun isEmpty(): Boolean = items.isEmpty()

    fun isFirstOrderEligible(): Boolean = items.isEmpty()

    fun addItem(item: CartItem) {
        items.add(item)
        recalculate()
    }

    fun addFood(food: Food) {
        addItem(CartItem(food, food.chosenParameter, food.parameterCount))
    }

    // Menu counters change the item of the parameter that has no modifiers chosen
    fun updateFood(food: Food?) {
        food ?: return
        // Matches by parameter id only among items with no modifier count above zero, so an item
        // with modifiers chosen is never changed here; a matched item set to 0 is dropped in
        // recalculate.
        val item = items.firstOrNull { it.parameterId == food.chosenParameterId && !it.hasModifiers() }
        if (item != null) {
            item.count = food.parameterCount
        } else if (food.parameterCount > 0) {
            // Reached only with no matching item and a positive count; with no match and a zero
            // count nothing is added, but the list is still saved.
            items.add(CartItem(food, food.chosenParameter, food.parameterCount))
        }
        recalculate()
    }

    fun remove(item: CartItem) {
        items.remove(item)
        recalculate()
    }

    fun removeItem(id: Int) {
        // Removes every item of that parameter, with or without modifiers.
        items.removeAll { it.parameterId == id }
        recalculate()
    }

    fun clear() {
        items.clear()
        recalculate()
    }

    fun recalculate() {
        // Runs before saving so that items counted down to zero or below never reach storage.
        items.removeAll { it.count <= 0 }
        BasketStore.save(items)
    }

    /**
     * True when any modifier in any category group has a count above zero; null group or modifier
     * lists count as empty.
     */
    private fun CartItem.hasModifiers() = chosenParameter.categoryModifiers.orEmpty()
        .any { group -> group.modifiers.orEmpty().any { it.count > 0 } }
}

private object BasketStore : PreferencesStore() {

    override val preferencesName: String
        get() = "basket_pref"

    /**
     * Reads the JSON array stored under KEY_1 as CartItem objects and copies it into a mutable
     * list.
     */
    fun load(): MutableList<CartItem> =
        getObject("KEY_1", Array<CartItem>::class.java)?.toMutableList() ?: mutableListOf()

    fun save(items: List<CartItem>) = putString("KEY_1", toJson(items))
}
