/*
 * Flattens a category list into one new list of foods, taking each category's own foods and those
 * of its direct subcategories while skipping custom categories.
 */
package com.norneno.domain.delivery.cart

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food

object FoodCollector {

    fun flattenFoods(categories: List<CategoryFood>?): MutableList<Food> {
        if (categories == null) return mutableListOf()
        val all: MutableList<Food> = mutableListOf()
        for (category in categories) {
            if (category.customCategory) continue
            category.foods?.let { all.addAll(it) }
            // Only one level of subcategories is visited.
            category.subCategories?.forEach { sub ->
                sub.foods?.let { all.addAll(it) }
            }
        }
        return all
    }
}
