/*
 * One priced variant of a food, with cost, bonuses and description, plus modifier groups set after
 * construction. modifiersCount adds up the modifiers in all groups, e.g. groups of 2 and 3 give 5,
 * and 0 when there are none.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FoodParameter(@SerializedName("parameter_id") val parameterId: Int = 0,
                    @SerializedName("cost") val cost: Double = 0.0,
                    @SerializedName("bonuses") val bonuses: Double = 0.0,
                    @SerializedName("full_description") val fullDescription: String = "") : Serializable {

    @SerializedName("category_modifiers")
    var categoryModifiers: MutableList<CategoryModifiers>? = null

    val modifiersCount: Int
        get() = categoryModifiers?.sumOf { it.modifiers?.size ?: 0 } ?: 0

    val isHaveModifiers: Boolean
        get() = !categoryModifiers.isNullOrEmpty()

    /**
     * Clones each group too, so modifier counts on the copy stay apart from this one.
     */
    fun clone(): FoodParameter = FoodParameter(parameterId, cost, bonuses, fullDescription).also {
        it.categoryModifiers = categoryModifiers?.map { category -> category.clone() }?.toMutableList()
    }

    /**
     * Only parameterId counts, so two parameters with the same id but different cost are equal;
     * Food.chosenParameter's indexOf relies on this.
     */
    override fun equals(other: Any?): Boolean = other is FoodParameter && other.parameterId == parameterId

    override fun hashCode(): Int = parameterId
}
