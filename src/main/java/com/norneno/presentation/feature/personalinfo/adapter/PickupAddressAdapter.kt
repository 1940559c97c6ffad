/*
 * Shows pickup addresses in an endless list, each row with its name, working hours and an open or
 * closed label taken from the shared schedule. The base class calls createItemViewHolder and
 * bindItemView, which forward to the typed helpers. Each view holder reads the adapter's schedule
 * and click listener, so setting either one affects every row.
 */
package com.norneno.presentation.feature.personalinfo.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.data.dto.PickupAddress
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.presentation.base.adapter.endless.EndlessAdapter
import com.norneno.presentation.utils.ViewUtils
import com.norneno.util.getLocalizedString
import com.norneno.util.setGone
import com.norneno.util.setVisible
import com.norneno.util.setVisibleOrGone
import ru.NorneNo.KazanParmezan.R

class PickupAddressAdapter : EndlessAdapter<PickupAddress, RecyclerView.ViewHolder>() {


    /**
     * Setting it redraws every row because each row's hours and open state are computed from it at
     * bind time; null leaves every row marked closed.
     */
    var schedule: DeliveryAvailability? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Read when a click happens, not at bind time, so a listener set after rows are bound still
     * applies.
     */
    private var onAddressClick: ((PickupAddress) -> Unit)? = null

    fun setOnAddressClick(listener: ((PickupAddress) -> Unit)) {
        onAddressClick = listener
    }


    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): PickupAddressViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_pickup_addresses, parent, false)
        return PickupAddressViewHolder(v)
    }

    override fun bindItemView(holder: RecyclerView.ViewHolder, position: Int) {
        // Relies on createItemViewHolder having built this holder; a holder of any other type
        // would make this cast throw.
        bindHolder(holder as PickupAddressViewHolder, position)
    }


    fun bindHolder(holder: PickupAddressViewHolder, position: Int) {
        val address = getItem(position)
        holder.bind(address)
    }

    inner class PickupAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView
        private val workTimeView: TextView
        private val openView: TextView
        private val closeView: TextView

        /**
         * Last bound address, kept so the click listener set once in init reports the row's
         * current item after the holder is recycled.
         */
        private var address: PickupAddress? = null

        init {
            nameView = itemView.findViewById(R.id.item_location_name)
            workTimeView = itemView.findViewById(R.id.item_location_work_time)
            openView = itemView.findViewById(R.id.item_location_open)
            closeView = itemView.findViewById(R.id.item_location_close)
            val context = itemView.context
            itemView.background = ViewUtils.createBackground(context, 0f)
            itemView.setOnClickListener {
                address?.let {
                    onAddressClick?.invoke(it)
                }
            }
        }


        fun bind(address: PickupAddress) {
            this.address = address
            nameView.text = address.showingPickupAddress
            val period = schedule?.getDeliveryPeriod(pickupAddress = address)
            if (period == null) {
                // No schedule for this address: only the "closed" label is shown
                workTimeView.setGone()
                openView.setGone()
                closeView.setVisible()
            } else {
                workTimeView.setVisible()
                // A row counts as open only if the address is open and the day is not a day off;
                // an open address on a day off shows the day-off text and the closed label.
                val isOpen = schedule?.isPickupAddressOpen(address) ?: false
                val isDayOff = period.isDayOff
                workTimeView.text =
                        if (isDayOff) getLocalizedString(R.string.about_day_off) else period.toString()
                setVisibleOrGone(openView, isOpen && !isDayOff)
                // This is the exact complement of the line above, so exactly one of the two labels
                // is visible.
                setVisibleOrGone(closeView, !(isOpen && !isDayOff))
            }

        }

    }
}
