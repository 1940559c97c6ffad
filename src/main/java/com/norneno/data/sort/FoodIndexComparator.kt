/*
 * Orders Food items by ascending index, returning -1, 0 or 1.
 */
package com.norneno.data.sort

import com.norneno.data.dto.foods.Food

class FoodIndexComparator : Comparator<Food> {

    override fun compare(leftFood: Food, rightFood: Food): Int = compareIndex(leftFood, rightFood)

    /**
     * Explicit comparison avoids the overflow risk of returning l - r.
     */
    fun compareIndex(leftFood: Food, rightFood: Food): Int {
        val l: Int = leftFood.index
        val r: Int = rightFood.index
        return if (l < r) {
            -1
        } else if (l == r) {
            0
        } else {
            1
        }
    }
}
