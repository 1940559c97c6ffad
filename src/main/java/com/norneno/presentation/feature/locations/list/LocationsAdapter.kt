/*
 * Lists locations in a RecyclerView, with each row built from item_location_list and showing an
 * icon and a name. Tapping a row passes that row's modelId to the listener given to the
 * constructor, and bindItem fills a holder from the item at its position.
 */
package com.norneno.presentation.feature.locations.list

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norneno.data.dto.locations.LocationModel
import com.norneno.uikit.recyclerlist.BaseRecyclerAdapter
import com.norneno.util.findViewLazy
import ru.NorneNo.KazanParmezan.R

class LocationsAdapter(
        items: List<LocationModel>,
        val listener: (modelId: String?) -> Unit
) : BaseRecyclerAdapter<LocationModel, LocationsAdapter.LocationViewHolder>(items) {

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       // attachToRoot is false because the RecyclerView adds the row view itself.
       val view = LayoutInflater.from(parent.context).inflate(R.layout.item_location_list, parent, false)
       return LocationViewHolder(view)
   }

   override fun bindItem(holder: LocationViewHolder, position: Int) {
       holder.bind(getItem(position))
   }


   inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

       private val iconView by itemView.findViewLazy<ImageView>(R.id.item_location_icon)
       private val nameView by itemView.findViewLazy<TextView>(R.id.item_location_name)
       /**
        * Stored at bind time so that the one click listener set in init reports whichever model
        * this recycled holder shows now; it is null before the first bind or when the model has
        * none.
        */
       private var modelId: String? = null


       init {
           itemView.setOnClickListener {
               listener.invoke(modelId)
           }
       }

       fun bind(model: LocationModel) {
           modelId = model.modelId

           iconView.setImageResource(model.iconResId)
           nameView.text = model.name
       }
   }
}
