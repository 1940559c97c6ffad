/*
 * Applies a tap on a modifier to its count according to the category's SelectType. It returns a
 * localized error string, or null when the tap is accepted. It also counts selections, and before
 * completion it checks that required and minimum-count categories are satisfied. The errorShown
 * flag lives on the instance, so warnings depend on earlier calls to the same validator.
 */
package com.norneno.domain.cart

import android.content.Context
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.util.getLocalizedString
import com.norneno.util.getModifiersText
import ru.NorneNo.KazanParmezan.R

class ModifierValidator(private val activityField: ActivityField) {

    /**
     * Once set, this flag stays true for the life of this instance.
     */
    private var errorShown = false

    fun validateSelection(
        context: Context,
        categoryModifiers: CategoryModifiers,
        modifier: Modifier,
        onChanged: (() -> Unit)?
    ): String? {
        var error: String? = null
        // A maximumCount of zero or less is treated as a cap of 99.
        val maximum = if (categoryModifiers.maximumCount <= 0) {
            99
        } else {
            categoryModifiers.maximumCount
        }

        when (categoryModifiers.selectType) {
            SelectType.ALL_UNLIMITED -> {
                // The cap applies to the total count across the whole category, and a rejected tap
                // leaves counts unchanged.
                if (countSelectedInCategory(categoryModifiers) >= maximum) {
                    error = maximumError(context, categoryModifiers.name, maximum)
                } else {
                    modifier.incCount()
                }
            }

            SelectType.ALL_ONE -> {
                if (countSelectedInCategory(categoryModifiers) >= maximum) {
                    error = maximumError(context, categoryModifiers.name, maximum)
                } else {
                    // Sets foodCount to 1 rather than incrementing the count.
                    modifier.foodCount = 1
                }
            }

            SelectType.ONE_UNLIMITED -> {
                // Here the cap applies to this one modifier's own count.
                if (modifier.count >= maximum) {
                    error = maximumError(context, categoryModifiers.name, maximum)
                } else if (modifier.count > 0 || noModifiersSelected(categoryModifiers)) {
                    modifier.incCount()
                } else if (!errorShown) {
                    // Another modifier is already chosen: warn once, replace it on the next attempt
                    error = getLocalizedString(R.string.error_choose_one_unlimited)
                    errorShown = true
                } else {
                    clearModifierCounts(categoryModifiers)
                    modifier.incCount()
                }
            }

            SelectType.ONE_ONE -> {
                // A single choice always replaces the previous one and never produces an error.
                clearModifierCounts(categoryModifiers)
                modifier.incCount()
            }

            else -> Unit
        }

        // The callback runs even when an error is returned.
        onChanged?.invoke()
        return error
    }

    fun removeModifier(modifier: Modifier, onChanged: (() -> Unit)?) {
        modifier.decCount()
        onChanged?.invoke()
    }

    private fun clearModifierCounts(categoryModifiers: CategoryModifiers) {
        categoryModifiers.modifiers?.forEach { it.clearCount() }
    }

    private fun noModifiersSelected(categoryModifiers: CategoryModifiers): Boolean {
        // A null modifier list counts as not empty, so a ONE_UNLIMITED tap then goes to the
        // warn-or-replace branches.
        val modifiers = categoryModifiers.modifiers ?: return false
        return modifiers.none { it.count > 0 }
    }

    fun countSelectedInParameter(parameter: FoodParameter): Int {
        // The categories are read with !! only when isHaveModifiers is true.
        if (!parameter.isHaveModifiers) return 0

        var count = 0
        parameter.categoryModifiers!!.forEach { category ->
            count += countSelectedInCategory(category)
        }
        return count
    }

    fun countSelectedInCategory(categoryModifiers: CategoryModifiers): Int {
        var count = 0
        categoryModifiers.modifiers?.forEach { modifier ->
            count += modifier.count
        }
        return count
    }

    fun validateRequiredCategories(context: Context, categories: List<CategoryModifiers>): String? {
        val requiredCategories = ArrayList<CategoryModifiers>()
        // A category is checked if it is marked required or has a positive minimumCount.
        categories.forEach { category ->
            if (category.isRequired || category.minimumCount > 0) {
                requiredCategories.add(category)
            }
        }

        for (category in requiredCategories) {
            val count = countSelectedInCategory(category)
            // A required category without its own minimum needs at least one selection.
            val minimum = if (category.minimumCount > 0) category.minimumCount else 1

            // An optional category may be left empty. Example: minimumCount 2, not required: a
            // count of 0 passes, a count of 1 returns the minimum error for 2.
            if (!category.isRequired && count == 0) continue

            val maximum = if (category.maximumCount <= 0) 99 else category.maximumCount

            when (category.selectType) {
                SelectType.ONE_ONE -> {
                    // ONE_ONE categories only need one choice, whatever their minimumCount is.
                    if (count < 1) return minimumError(context, category.name, 1)
                }

                else -> {
                    if (count < minimum) {
                        return minimumError(context, category.name, minimum)
                    }
                    if (count > maximum && maximum != 0) {
                        return maximumError(context, category.name, maximum)
                    }
                }
            }
        }

        return null
    }

    private fun minimumError(context: Context, categoryName: String, minimum: Int): String {
        // The format string receives the category name and the count text built by
        // getModifiersText for this activityField.
        return String.format(
            getLocalizedString(R.string.error_modifier_minimum),
            categoryName,
            activityField.getModifiersText(context, minimum)
        )
    }

    private fun maximumError(context: Context, categoryName: String, maximum: Int): String {
        return String.format(
            getLocalizedString(R.string.error_modifier_maximum),
            categoryName,
            activityField.getModifiersText(context, maximum)
        )
    }
}
