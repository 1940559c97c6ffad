/*
 * Shows locations in a RecyclerView. The full list is kept, and each filter pass builds a new
 * LocationsAdapter over the matching subset. Setting locations shows all of them, and typing in
 * the attached SearchView narrows the list.
 */
package com.norneno.presentation.feature.locations.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.locations.LocationModel
import com.norneno.presentation.feature.locations.list.LocationsAdapter

class LocationListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs), ILocationListView {

    private var locations: List<LocationModel> = emptyList()
    private var onPicked: (String?) -> Unit = {}

    init {
        layoutManager = LinearLayoutManager(context)
    }

    override fun setLocations(locations: ArrayList<LocationModel>) {
        this.locations = locations
        filter(null)
    }

    override fun setOnLocationPicked(onPicked: (modelId: String?) -> Unit) {
        this.onPicked = onPicked
    }

    override fun setSearchView(searchView: SearchView?) {
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling, since filtering
            // already happens on every change.
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String?): Boolean {
                filter(newText)
                return true
            }
        })
    }

    private fun filter(query: String?) {
        // A null or blank query keeps every location. Otherwise the trimmed query must appear in
        // the name, ignoring case; for example, " park " matches "Park Street". Locations with a
        // null name never match a non-blank query.
        val found = locations.filter { query.isNullOrBlank() || it.name?.contains(query.trim(), true) == true }
        // The lambda reads onPicked when the click happens, so a callback set after filtering
        // still applies.
        adapter = LocationsAdapter(found) { onPicked(it) }
    }
}
