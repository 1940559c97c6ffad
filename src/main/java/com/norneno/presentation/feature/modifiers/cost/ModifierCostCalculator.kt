/*
 * Adds the chosen parameter's cost and each selected modifier's cost times its count, then
 * multiplies everything by modifierCount.
 */
package com.norneno.presentation.feature.modifiers.cost

import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food

object ModifierCostCalculator {
    fun calculateTotal(food: Food, selectedModifiers: List<CategoryModifiers>?): Double {
        var totalCost = food.chosenParameter.cost * food.modifierCount

        selectedModifiers?.let {
            // Null modifier lists count as empty; for example, cost 100, modifierCount 2 and one
            // modifier 30×1 give 200+60=260.
            it.map { it.modifiers ?: emptyList() }.flatten()
                .forEach { totalCost += it.cost * it.count * food.modifierCount }
        }
        return totalCost
    }
}
