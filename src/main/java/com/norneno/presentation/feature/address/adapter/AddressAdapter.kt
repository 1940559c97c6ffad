/*
 * RecyclerView adapter for saved addresses. Each row shows an icon for the address type, the name
 * and the district. Row, edit and delete clicks are passed out as adapter positions through three
 * optional callbacks, so the owner must act on its own list.
 */
package com.norneno.presentation.feature.address.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.address.AddressType
import com.norneno.uikit.recyclerlist.BaseRecyclerAdapter
import com.norneno.util.findViewLazy
import ru.NorneNo.KazanParmezan.R

class AddressAdapter(items: MutableList<Address>) : BaseRecyclerAdapter<Address, AddressAdapter.ViewHolder>(items) {

    /**
     * Each of these callbacks receives the holder's adapter position at click time, which can be
     * -1 (RecyclerView.NO_POSITION) while a row is being removed.
     */
    var onItemClick: ((position: Int) -> Unit)? = null
    var onEditClick: ((position: Int) -> Unit)? = null
    var onDeleteClick: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false))
    }

    override fun bindItem(holder: ViewHolder, position: Int) {
        holder?.bind(getItem(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The views are looked up lazily, and the listeners in init force the lookup of container,
         * edit and delete as soon as the holder is built.
         */
        private val container: View by itemView.findViewLazy<View>(R.id.item_address_container)
        private val icon: ImageView by itemView.findViewLazy<ImageView>(R.id.item_address_icon)
        private val title: TextView by itemView.findViewLazy<TextView>(R.id.item_address_name)
        private val district: TextView by itemView.findViewLazy<TextView>(R.id.item_address_district)
        private val edit: View by itemView.findViewLazy<View>(R.id.item_address_edit)
        private val delete: View by itemView.findViewLazy<View>(R.id.item_address_delete)

        /**
         * Listeners are set once per holder and read the position only at click time, so they stay
         * correct when the holder is rebound to other items.
         */
        init {
            container.setOnClickListener { onItemClick?.invoke(adapterPosition) }
            edit.setOnClickListener { onEditClick?.invoke(adapterPosition) }
            delete.setOnClickListener { onDeleteClick?.invoke(adapterPosition) }
        }

        fun bind(address: Address) {
            // An address without a type is shown with the HOME icon.
            val type = address.type ?: AddressType.HOME
            icon.setImageResource(type.iconRes)
            title.text = address.name
            district.text = address.districtName
        }
    }
}
