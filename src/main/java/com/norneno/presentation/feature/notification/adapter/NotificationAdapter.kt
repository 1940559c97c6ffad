/*
 * Binds Notification items held by the endless-list base class into rows inflated from
 * list_item_notification. The base class calls createItemViewHolder and bindItemView, and
 * bindItemView looks up the item with getItem. Each holder passes its item on to the row view,
 * which draws it.
 */
package com.norneno.presentation.feature.notification.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.Notification
import com.norneno.presentation.base.adapter.endless.EndlessAdapter
import ru.NorneNo.KazanParmezan.R

class NotificationAdapter : EndlessAdapter<Notification, NotificationAdapter.NotificationViewHolder>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): NotificationAdapter.NotificationViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_notification, parent, false)
        return NotificationAdapter.NotificationViewHolder(view)
    }

    override fun bindItemView(holder: NotificationAdapter.NotificationViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The cast requires the root of list_item_notification to be a NotificationItemView; with
         * any other root, creating a holder throws ClassCastException.
         */
        private val view = itemView as com.norneno.presentation.feature.notification.view.NotificationItemView

        fun bind(item: Notification) {
            view.bind(item)
        }
    }
}
