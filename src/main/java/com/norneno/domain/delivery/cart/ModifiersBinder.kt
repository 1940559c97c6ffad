/*
 * Resolves each food's modifiersGroupsId into CategoryModifiers objects through a SparseArray
 * keyed by group id, keeping the order of the ids and dropping any id with no matching group.
 */
package com.norneno.domain.delivery.cart

import android.util.SparseArray
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food

class ModifiersBinder {

    fun bindModifiers(foods: List<Food>, modifiersGroups: List<CategoryModifiers>?) {
        // A null group list leaves every food's modifiers as they were.
        if (modifiersGroups == null) return
        val byId = indexById(modifiersGroups)
        for (food in foods) {
            // Foods without an id list keep their existing modifiers.
            val ids = food.modifiersGroupsId ?: continue
            food.modifiers = ids
                .asSequence()
                .filter { byId[it] != null }
                .map { byId[it] }
                .toList()
        }
    }

    private fun indexById(list: List<CategoryModifiers>): SparseArray<CategoryModifiers> {
        val map = SparseArray<CategoryModifiers>()
        // If ids repeat, the later group replaces the earlier one.
        for (item in list) map.put(item.id, item)
        return map
    }
}
