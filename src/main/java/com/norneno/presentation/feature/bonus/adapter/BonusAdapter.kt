/*
 * Feeds BonusReport items from EndlessAdapter into rows inflated from list_item_bonus.
 * EndlessAdapter calls createItemViewHolder and bindItemView for data rows. These delegate to the
 * public create and bind helpers, and each holder passes its report to a BonusItemView.
 */
package com.norneno.presentation.feature.bonus.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.presentation.base.adapter.endless.EndlessAdapter
import com.norneno.presentation.feature.bonus.view.BonusItemView
import ru.NorneNo.KazanParmezan.R

class BonusAdapter : EndlessAdapter<BonusReport, RecyclerView.ViewHolder>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBonusViewHolder(parent, viewType)
    }

    override fun bindItemView(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only for holders made by createItemViewHolder.
        bindBonusViewHolder(holder as BonusViewHolder, position)
    }

    fun createBonusViewHolder(parent: ViewGroup, viewType: Int): BonusViewHolder {
        return BonusViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_item_bonus, parent, false))
    }

    fun bindBonusViewHolder(holder: BonusViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class BonusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout's root view must be a BonusItemView, or this cast throws ClassCastException
         * when the holder is created.
         */
        private val bonusItemView: BonusItemView = itemView as BonusItemView

        fun bind(bonusReport: BonusReport) {
            bonusItemView.bind(bonusReport)
        }
    }

}
