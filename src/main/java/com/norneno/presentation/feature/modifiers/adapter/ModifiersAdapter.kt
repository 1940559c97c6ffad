/*
 * Builds the modifier screen for one food as a single header row followed by one title row per
 * modifier category. Position 0 is the header, bound with the food and headerChangeListener. Any
 * later position n maps to modifiers[n - 1], so the item count is the number of categories plus
 * one. Title rows pass the shared AbsModifierView.Listener on to TitleModifierItemView.
 */
package com.norneno.presentation.feature.modifiers.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.presentation.feature.modifiers.view.AbsModifierView
import com.norneno.presentation.feature.modifiers.view.HeaderModifierItemView
import com.norneno.presentation.feature.modifiers.view.TitleModifierItemView
import ru.NorneNo.KazanParmezan.R

class ModifiersAdapter(private var food: Food,
                       private var modifiers: List<CategoryModifiers>,
                       private val listener: AbsModifierView.Listener,
                       private val headerChangeListener: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                TYPE_HEADER -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_modifier_header, parent, false))
                else -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_modifier_title, parent, false))
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_HEADER -> (holder as HeaderViewHolder).bind(food, headerChangeListener)
            // Shifts by one to skip the header; for example, position 3 binds modifiers[2].
            TYPE_TITLE -> (holder as TitleViewHolder).bind(modifiers[position - 1])
        }
    }

    /**
     * An empty category list still yields one row, the header.
     */
    override fun getItemCount(): Int = modifiers.size + 1

    /**
     * Only position 0 is the header, so this must stay in step with the offset used in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_HEADER
        else -> TYPE_TITLE
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The title layout's root must be a TitleModifierItemView, or this cast throws.
         */
        private val titleView = itemView as TitleModifierItemView

        fun bind(categoryModifiers: CategoryModifiers) {
            titleView.bind(categoryModifiers, listener)
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headerView = itemView as HeaderModifierItemView

        fun bind(food: Food, changeListener: () -> Unit) {
            headerView.bind(food)
            // The listener is assigned again on every bind, so a recycled header view always holds
            // the current callback.
            headerView.changeListener = changeListener
        }
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_TITLE = 2
    }
}
