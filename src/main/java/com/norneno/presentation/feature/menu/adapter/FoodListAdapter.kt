/*
 * Shows a flat list of foods as FoodItemView rows inflated from list_item_child. Each bind hands
 * the row the shared callback, a last-row flag, the food's favorite state looked up by id in
 * favoriteRepository, and the basket.
 */
package com.norneno.presentation.feature.menu.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.foods.Food
import com.norneno.domain.Basket
import com.norneno.domain.favorites.FavoriteSync
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.uikit.recyclerlist.BaseRecyclerAdapter
import ru.NorneNo.KazanParmezan.R

class FoodListAdapter(val listener: FoodItemView.FoodItemCallback,
                      items: List<Food>,
                      val favoriteRepository: FavoriteSync,
                      val basket: Basket
) : BaseRecyclerAdapter<Food, FoodListAdapter.FoodViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_child, parent, false)
        return FoodViewHolder(view)
    }

    override fun bindItem(holder: FoodViewHolder, position: Int) {
        if (holder != null) {
            val item = getItem(position)
            holder.bind(item)
        }
    }

    inner class FoodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The list_item_child root must be a FoodItemView, otherwise this cast throws when the
         * holder is created.
         */
        private val foodItemView = itemView as FoodItemView

        fun bind(item: Food) {
            // With 5 items only position 4 is flagged last; favorite state is read here, so it
            // updates on screen only after a rebind.
            foodItemView.bind(item, listener, adapterPosition == itemCount - 1,
                    favoriteRepository.isFavorite(item.id), basket)
        }

    }
}
