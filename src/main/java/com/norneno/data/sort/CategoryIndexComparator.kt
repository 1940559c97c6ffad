/*
 * Orders CategoryFood items by ascending index, so sorting puts the lowest index first.
 */
package com.norneno.data.sort

import com.norneno.data.dto.foods.CategoryFood

class CategoryIndexComparator : Comparator<CategoryFood> {

    override fun compare(leftCategoryFood: CategoryFood, rightCategoryFood: CategoryFood): Int = compareIndex(leftCategoryFood, rightCategoryFood)

    /**
     * Comparing with < and == instead of subtracting avoids overflow when indexes lie far apart.
     */
    fun compareIndex(leftCategoryFood: CategoryFood, rightCategoryFood: CategoryFood): Int {
        val l: Int = leftCategoryFood.index
        val r: Int = rightCategoryFood.index
        return if (l < r) {
            -1
        } else if (l == r) {
            0
        } else {
            1
        }
    }
}
