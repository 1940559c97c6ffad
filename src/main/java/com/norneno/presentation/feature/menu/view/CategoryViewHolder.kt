/*
 * Binds a category row's name and shows its divider only when the row does not end its group.
 */
package com.norneno.presentation.feature.menu.view

import android.view.View
import android.widget.TextView
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.presentation.base.view.adapter.BaseViewHolder
import com.norneno.presentation.base.view.expandablerecycler.type.Position
import com.norneno.util.setVisibleOrGone
import ru.NorneNo.KazanParmezan.R

open class CategoryViewHolder(view: View) : BaseViewHolder(view), CategoryHolder {

    protected val nameTextView: TextView = view.findViewById(R.id.item_category_name)
    private val dividerView: View = view.findViewById(R.id.item_category_divider)

    override fun bind(item: CategoryFood, position: Position, isLast: Boolean) {
        nameTextView.text = item.name
        // The divider is hidden for LAST or ALONE positions and whenever isLast is true; any other
        // position with isLast false shows it.
        setVisibleOrGone(dividerView, !isLast && position != Position.LAST && position != Position.ALONE)
    }
}
