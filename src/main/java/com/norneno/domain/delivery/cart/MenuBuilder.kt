/*
 * Turns a flat food list and a category list into a MenuFood of root categories with sorted foods
 * and subcategories. buildMenu runs four steps in order: it adds or removes the recommended,
 * popular and favorites categories, buckets foods by category id in a SparseArray, attaches and
 * sorts each bucket on its category, then nests subcategories under roots and drops empty ones.
 * The caller's category list and its CategoryFood objects are changed in place along the way.
 */
package com.norneno.domain.delivery.cart

import android.util.SparseArray
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.MenuFood
import com.norneno.data.sort.CategoryIndexComparator
import com.norneno.data.sort.FoodIndexComparator
import com.norneno.util.getLocalizedString
import com.norneno.util.isEmpty
import com.norneno.util.isNullOrEmpty
import com.norneno.util.removeKeys
import ru.NorneNo.KazanParmezan.R
import java.util.ArrayList
import java.util.Collections
import java.util.ConcurrentModificationException

class MenuBuilder {
    private val categoryComparator = CategoryIndexComparator()
    private val foodComparator = FoodIndexComparator()

    fun buildMenu(
        foods: List<Food>,
        categories: MutableList<CategoryFood>,
        favoriteIds: List<Int>?,
    ): MenuFood {
        // Must run before attachFoodsToCategories, because the special categories must already be
        // in the list for their CategoryKeys buckets to be attached.
        ensureSpecialCategories(categories, favoriteIds)

        val foodsByCategory = groupFoodsByCategory(foods, favoriteIds)
        attachFoodsToCategories(categories, foodsByCategory)

        return assembleMenu(categories)
    }

    private fun ensureSpecialCategories(
        categories: MutableList<CategoryFood>,
        favoriteIds: List<Int>?,
    ) {
        // Existence is checked by localized name, not by id, so a caller category with the same
        // display name stops the synthetic one from being added.
        val recommendedName = getLocalizedString(R.string.menu_category_recommended)
        val recommendedExists = categories.find { it.name == recommendedName } != null
        if (!recommendedExists) {
            categories.add(
                CategoryFood(
                    CategoryKeys.recommendedHash,
                    -1,
                    0,
                    recommendedName,
                    null,
                    null,
                    true,
                )
            )
        }

        val popularName = getLocalizedString(R.string.menu_category_popular)
        val popularExists = categories.find { it.name == popularName } != null
        if (!popularExists) {
            categories.add(
                CategoryFood(
                    CategoryKeys.popularHash,
                    -2,
                    0,
                    popularName,
                    null,
                    null,
                    true,
                )
            )
        }

        // The favorites category only exists while there are favorite ids
        val favoritesName = getLocalizedString(R.string.menu_category_favorites)
        val favoritesCategory = categories.find { it.name == favoritesName }
        // Example: favoriteIds [4, 9] with no favorites category adds one; null or empty
        // favoriteIds with an existing one removes it; other cases change nothing.
        if (favoritesCategory == null && favoriteIds != null && favoriteIds.isNotEmpty()) {
            categories.add(
                CategoryFood(
                    CategoryKeys.favoritesHash,
                    -3,
                    0,
                    favoritesName,
                    null,
                    null,
                    true,
                )
            )
        } else if ((favoriteIds == null || favoriteIds.isEmpty()) && favoritesCategory != null) {
            categories.remove(favoritesCategory)
        }
    }

    private fun groupFoodsByCategory(
        foods: List<Food>,
        favoriteIds: List<Int>?,
    ): SparseArray<MutableList<Food>> {
        val foodsByCategory = SparseArray<MutableList<Food>>()
        val foodSize = foods.size

        // Each food goes into its own category bucket and may also join the recommended, popular
        // and favorites buckets, so one Food can sit in up to four lists. Example: categoryId 5,
        // recommend true, popularOrder 3 and an id not in favoriteIds gives keys 5,
        // recommendedHash and popularHash.
        for (i in 0 until foodSize) {
            val food = foods[i]
            val categoryId = food.categoryId
            val foodsForCategory = foodsByCategory[categoryId] ?: ArrayList<Food>()
            foodsForCategory.add(food)
            foodsByCategory.put(categoryId, foodsForCategory)

            if (food.recommend) {
                val foodsForRecommended = foodsByCategory[CategoryKeys.recommendedHash]
                    ?: ArrayList()
                foodsForRecommended.add(food)
                foodsByCategory.put(CategoryKeys.recommendedHash, foodsForRecommended)
            }

            // Only a positive popularOrder counts; zero or negative keeps the food out of popular.
            if (food.popularOrder > 0) {
                val foodsForPopular = foodsByCategory[CategoryKeys.popularHash]
                    ?: ArrayList()
                foodsForPopular.add(food)
                foodsByCategory.put(CategoryKeys.popularHash, foodsForPopular)
            }

            // contains is a linear scan, so this costs foods times favorite ids.
            if (favoriteIds != null && favoriteIds.contains(food.id)) {
                val foodsForFavorites = foodsByCategory[CategoryKeys.favoritesHash]
                    ?: ArrayList()
                foodsForFavorites.add(food)
                foodsByCategory.put(CategoryKeys.favoritesHash, foodsForFavorites)
            }
        }

        return foodsByCategory
    }

    private fun attachFoodsToCategories(
        categories: MutableList<CategoryFood>,
        foodsByCategory: SparseArray<MutableList<Food>>,
    ) {
        // Categories with no bucket keep whatever foods value they already had.
        categories.forEach { category ->
            val foods = foodsByCategory[category.id]
            if (foods != null && foods.isNotEmpty()) {
                sortFoods(foods)
                category.foods = foods
            }
        }
    }

    private fun assembleMenu(categories: MutableList<CategoryFood>): MenuFood {
        val parentCategories = indexRootCategories(categories)
        val subCategories = groupSubCategoriesByParent(categories)

        // When no subcategory holds foods the menu stays flat: foodless categories are removed
        // from the caller's list and the rest are sorted and returned.
        if (subCategories.isEmpty()) {
            removeEmptyCategories(categories)
            sortCategories(categories)
            return MenuFood(categories)
        }

        // Root categories with neither subcategories nor foods are dropped
        val emptyCategoryKeys = ArrayList<Int>()
        var parentCount = parentCategories.size()

        for (i in 0 until parentCount) {
            // The size is rechecked on each pass so a change during the index-based loop fails
            // fast instead of reading shifted entries.
            if (parentCount != parentCategories.size()) {
                throw ConcurrentModificationException()
            }

            val parentId = parentCategories.keyAt(i)
            val parentCategory = parentCategories.valueAt(i)
            // Subcategories whose parentId matches no root id are never looked up, so they do not
            // reach the result.
            val subs = subCategories[parentCategory.id]

            removeEmptyCategories(subs)

            val hasNoSubCategories = subs.isNullOrEmpty()
            val hasNoFoods = parentCategory.foods.isNullOrEmpty()

            // A root is kept when it has foods or a subcategory with foods; a root kept only for
            // its foods gets subs as found, which may be null.
            if (hasNoSubCategories && hasNoFoods) {
                emptyCategoryKeys.add(parentId)
            } else {
                sortCategories(subs)
                parentCategory.subCategories = subs
            }
        }

        // Empty roots are removed only after the loop so keyAt and valueAt indexes stay valid
        // while iterating.
        parentCategories.removeKeys(emptyCategoryKeys)

        val result = ArrayList<CategoryFood>()
        parentCount = parentCategories.size()

        for (i in 0 until parentCount) {
            if (parentCount != parentCategories.size()) {
                throw ConcurrentModificationException()
            }

            parentCategories.keyAt(i)
            result.add(parentCategories.valueAt(i))
        }

        // SparseArray yields roots in ascending id order, so this sort sets the final order.
        sortCategories(result)

        return MenuFood(result)
    }

    /**
     * Null does nothing; removal goes through the iterator so the list can shrink while walked.
     */
    private fun removeEmptyCategories(categories: MutableList<CategoryFood>?) {
        categories?.let { list ->
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().foods.isNullOrEmpty()) {
                    iterator.remove()
                }
            }
        }
    }

    private fun indexRootCategories(categories: List<CategoryFood>): SparseArray<CategoryFood> {
        val rootCategories = SparseArray<CategoryFood>()
        val rootCategoryItems = ArrayList<CategoryFood>()
        val categorySize = categories.size

        for (i in 0 until categorySize) {
            val category = categories[i]
            if (category.isNotExistsParent) {
                rootCategoryItems.add(category)
            }
        }

        val rootCount = rootCategoryItems.size

        for (i in 0 until rootCount) {
            val category = rootCategoryItems[i]
            rootCategories.put(category.id, category)
        }

        return rootCategories
    }

    /**
     * Foodless subcategories are removed from the caller's list here, not just skipped, so they
     * are gone from categories afterwards. The rest are bucketed by parentId in list order.
     */
    private fun groupSubCategoriesByParent(
        categories: MutableList<CategoryFood>,
    ): SparseArray<MutableList<CategoryFood>> {
        val subCategories = SparseArray<MutableList<CategoryFood>>()
        val iterator = categories.iterator()

        while (iterator.hasNext()) {
            val category = iterator.next()
            if (category.isNotExistsParent) {
                continue
            }

            if (category.foods.isNullOrEmpty()) {
                iterator.remove()
                continue
            }

            val subs = subCategories[category.parentId] ?: ArrayList()
            subs.add(category)
            subCategories.put(category.parentId, subs)
        }

        return subCategories
    }

    /**
     * Sorts in place; null lists are skipped.
     */
    private fun sortCategories(categories: MutableList<CategoryFood>?) {
        categories?.let { Collections.sort(it, categoryComparator) }
    }

    private fun sortFoods(foods: MutableList<Food>) {
        Collections.sort(foods, foodComparator)
    }
}
