/*
 * Shows the modifiers of one category in a RecyclerView and picks the row layout from the
 * category's select type. Each row is an AbsModifierView that is bound with the category, its
 * modifier and the shared listener. When a row reports a change, the adapter refreshes rows
 * through the RecyclerView it stored on attach, so refreshes only take effect while attached. In
 * ALL_UNLIMITED mode a ModifierItemView row refreshes only itself; every other row triggers a
 * refresh of all rows.
 */
package com.norneno.presentation.feature.modifiers.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.presentation.feature.modifiers.view.AbsModifierView
import com.norneno.presentation.feature.modifiers.view.ModifierItemView
import com.norneno.uikit.recyclerlist.BaseRecyclerAdapter
import ru.NorneNo.KazanParmezan.R

class ModifierGroupAdapter(private val categoryModifiers: CategoryModifiers,
                           private val listener: AbsModifierView.Listener) : BaseRecyclerAdapter<Modifier, ModifierGroupAdapter.ModifierViewHolder>(categoryModifiers.modifiers.orEmpty()) {

    /**
     * Set on attach and cleared on detach, so it is null whenever the adapter is not shown and
     * refreshes then do nothing.
     */
    private var recyclerView: RecyclerView? = null

    private fun refreshItem(position: Int) {
        // This returns null for positions that are not laid out, so only visible rows are
        // refreshed; the others pick up their state when they are bound again.
        val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
        if (viewHolder is ModifierViewHolder) {
            val modifierView = viewHolder.itemView as AbsModifierView
            modifierView.refreshState()
        }
    }

    private fun refreshAll() {
        val count = itemCount
        // Walks every adapter position, but off-screen positions are skipped by refreshItem.
        for (i in 0 until count) {
            refreshItem(i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModifierViewHolder {
        val layout: Int = when (viewType) {
            TYPE_ONE -> R.layout.list_one_item_modifiers
            TYPE_COUNT -> R.layout.list_item_modifiers
            else -> R.layout.list_one_all_item_modifiers
        }

        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ModifierViewHolder(view)
    }

    override fun bindItem(holder: ModifierViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The type depends only on the category, so every row in one adapter uses the same layout.
     */
    override fun getItemViewType(position: Int): Int = when (categoryModifiers.selectType) {
        SelectType.ALL_ONE -> TYPE_ANY
        SelectType.ONE_ONE -> TYPE_ONE
        SelectType.ALL_UNLIMITED, SelectType.ONE_UNLIMITED -> TYPE_COUNT
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    inner class ModifierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each layout's root must be an AbsModifierView, or this cast throws when the holder is
         * created.
         */
        private val modifierView = itemView as AbsModifierView

        fun bind(item: Modifier) {
            modifierView.bind(categoryModifiers, item, listener)
            if (modifierView is ModifierItemView &&
                    categoryModifiers.selectType == SelectType.ALL_UNLIMITED) {
                // adapterPosition is read when the callback fires, not at bind time, so it follows
                // the row if it moves; after removal it is NO_POSITION and no holder is found.
                modifierView.setNotifyListener { refreshItem(adapterPosition) }
            } else {
                modifierView.setNotifyListener { refreshAll() }
            }
        }
    }

    companion object {
        private const val TYPE_ONE = 1
        private const val TYPE_COUNT = 2
        private const val TYPE_ANY = 0
    }
}
