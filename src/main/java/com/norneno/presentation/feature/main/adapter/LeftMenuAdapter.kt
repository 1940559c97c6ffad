/*
 * Shows the left menu as a list mixing header rows and item rows, highlights one item row as
 * activated, and reports taps through a listener. getItemViewType picks header or item from each
 * entry's type, and onCreateViewHolder inflates the matching layout. onBindViewHolder then binds
 * by the same type. bindItem is left empty because the overridden onBindViewHolder does all
 * binding. The listener must be set before any item row is tapped.
 */
package com.norneno.presentation.feature.main.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.leftmenu.LeftMenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.view.LeftMenuHeaderView
import com.norneno.presentation.feature.main.view.LeftMenuItemView
import com.norneno.presentation.feature.menu.adapter.ItemBackgrounds
import com.norneno.uikit.recyclerlist.BaseRecyclerAdapter
import ru.NorneNo.KazanParmezan.R

class LeftMenuAdapter : BaseRecyclerAdapter<LeftMenuItem, LeftMenuAdapter.LeftMenuItemViewHolder>() {

  /**
   * Assigned by the owner; tapping an item row while this is unset throws
   * UninitializedPropertyAccessException.
   */
  lateinit var listener: (MenuTypeItem) -> Unit

  /**
   * -1 means no row is highlighted.
   */
  private var selectedPosition = -1

  /**
   * Rebinds both the old and the new row so that only the new one shows as activated; moving from
   * 2 to 5 rebinds rows 2 and 5.
   */
  fun setSelectedPosition(position: Int) {
    notifyItemChanged(selectedPosition)
    selectedPosition = position
    notifyItemChanged(selectedPosition)
  }

  /**
   * Returns 0 for HEADER entries and 1 for all others; onCreateViewHolder and onBindViewHolder
   * both depend on these two values.
   */
  override fun getItemViewType(position: Int): Int {
    if (getItem(position).type == MenuTypeItem.HEADER) {
      return 0
    }

    return 1
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val viewHolder: RecyclerView.ViewHolder
    if (viewType == 0) {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.header_left_menu, parent, false)
      viewHolder = LeftMenuHeaderViewHolder(view)
    } else {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_left_menu, parent, false)
      // Only item rows get this background, which shows the selected colour when pressed or
      // activated.
      view.background = ItemBackgrounds.create(parent.context)
      viewHolder = LeftMenuItemViewHolder(view)
    }

    return viewHolder
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (getItemViewType(position) == 1) {
      // The cast holds because view type 1 always creates a LeftMenuItemViewHolder.
      val menuItemViewHolder = holder as LeftMenuItemViewHolder
      val item = getItem(position)
      menuItemViewHolder.bind(item, selectedPosition == position)
    } else {
      val headerViewHolder = holder as LeftMenuHeaderViewHolder
      headerViewHolder.bind()
    }
  }

  override fun bindItem(holder: LeftMenuItemViewHolder, position: Int) {
  }

  inner class LeftMenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val menuItemView: LeftMenuItemView = itemView as LeftMenuItemView

    fun bind(item: LeftMenuItem, select: Boolean) {
      menuItemView.bind(item)
      // Activated state drives the selected colour in the background from ItemBackgrounds.
      menuItemView.isActivated = select
      menuItemView.setOnClickListener {
        listener(item.type)
      }
    }
  }

  inner class LeftMenuHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val headerView: LeftMenuHeaderView = itemView as LeftMenuHeaderView

    fun bind() {
      headerView.bind()
    }
  }
}
