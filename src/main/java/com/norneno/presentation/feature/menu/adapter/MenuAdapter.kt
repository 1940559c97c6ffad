/*
 * Drives a three-level menu list of categories, subcategories and foods on top of
 * BaseMultiTypeAdapter. The base class's create and bind hooks are routed here to typed helpers
 * that cast holders and items to the menu classes, so a mismatched type fails with
 * ClassCastException. Food rows are bound as in FoodListAdapter, sharing the callback, favorite
 * lookup and basket passed in. highlightFood lets callers flash a food's row while it is on
 * screen.
 */
package com.norneno.presentation.feature.menu.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.domain.Basket
import com.norneno.domain.favorites.FavoriteSync
import com.norneno.presentation.base.view.adapter.BaseMultiTypeAdapter
import com.norneno.presentation.base.view.adapter.BaseViewHolder
import com.norneno.presentation.base.view.expandablerecycler.model.ChildItem
import com.norneno.presentation.base.view.expandablerecycler.model.GrandParentItem
import com.norneno.presentation.base.view.expandablerecycler.model.ParentItem
import com.norneno.presentation.base.view.expandablerecycler.type.Position
import com.norneno.presentation.feature.menu.view.CategoryHolder
import com.norneno.presentation.feature.menu.view.CategoryViewHolder
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.SubcategoryViewHolder
import ru.NorneNo.KazanParmezan.R

class MenuAdapter(val listener: FoodItemView.FoodItemCallback,
                  val favoriteRepository: FavoriteSync,
                  val basket: Basket
) : BaseMultiTypeAdapter() {
    override fun createCategoryHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            inflateCategoryHolder(parent, viewType)

    /**
     * The Food? cast makes Kotlin pick the typed bindFood overload below, so this call does not
     * recurse into itself.
     */
    override fun bindFood(holder: RecyclerView.ViewHolder, position: Int, item: ChildItem?, positionType: Position) =
            bindFood(holder, position, item as Food?, positionType)

    /**
     * Categories and subcategories both bind through CategoryHolder, but only categories are told
     * whether they sit in the last adapter position.
     */
    override fun bindCategory(holder: BaseViewHolder, position: Int, item: GrandParentItem<*, *>?, positionType: Position) =
            bindCategoryHolder(holder as CategoryHolder, position, item as CategoryFood?, positionType)

    override fun bindSubcategory(holder: BaseViewHolder, position: Int, item: ParentItem<*>?, positionType: Position) =
            bindSubcategoryHolder(holder as CategoryHolder, position, item as CategoryFood?, positionType)

    override fun createSubcategoryHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            inflateSubcategoryHolder(parent, viewType)

    /**
     * Categories and subcategories inflate the same list_item_category_menu layout and differ only
     * in the holder class wrapping it.
     */
    fun inflateCategoryHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_category_menu, parent, false)
        return CategoryViewHolder(view)
    }

    fun inflateSubcategoryHolder(parent: ViewGroup, viewType: Int): SubcategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_category_menu, parent, false)
        return SubcategoryViewHolder(view)
    }
    override fun createFoodHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_child, parent, false)
        return FoodViewHolder(view)
    }

    fun bindCategoryHolder(holder: CategoryHolder, position: Int, item: CategoryFood?, positionType: Position) {
        // A null item leaves the holder showing whatever it was bound to before.
        if (item != null) {
            holder.bind(item, positionType, position == itemCount - 1)
        }
    }

    fun bindSubcategoryHolder(holder: CategoryHolder, position: Int, item: CategoryFood?, positionType: Position) {
        if (item != null) {
            holder.bind(item, positionType)
        }
    }

    fun bindFood(holder: RecyclerView.ViewHolder, position: Int, item: Food?, positionType: Position) {
        if (item != null) {
            (holder as FoodViewHolder).bind(item)
        }
    }

    // Returns true only when the food's row is currently shown and was highlighted
    fun highlightFood(food: Food): Boolean {
        val position = findPosition(food)

        // A negative position means findPosition did not locate the food in the adapter's data.
        if (position < 0)
            return false

        // RecyclerView gives no holder for a position that is not currently laid out, such as a
        // row scrolled off screen, and the as? cast also yields null when that position holds a
        // category row.
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? FoodViewHolder

        if (holder != null) {
            (holder.itemView as FoodItemView).highlight()
            return true
        }

        return false
    }

    inner class FoodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val foodItemView = itemView as FoodItemView

        fun bind(item: Food) {
            // Uses the holder's current adapter position, so in a 10-item list only position 9 is
            // marked last.
            foodItemView.bind(item, listener, adapterPosition == itemCount - 1,
                    favoriteRepository.isFavorite(item.id), basket)
        }

    }
}
