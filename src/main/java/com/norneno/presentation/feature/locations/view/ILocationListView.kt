/*
 * Contract for a searchable location list that reports the picked location's id, which may be
 * null.
 */
package com.norneno.presentation.feature.locations.view

import androidx.appcompat.widget.SearchView
import com.norneno.data.dto.locations.LocationModel

interface ILocationListView {

    fun setLocations(locations: ArrayList<LocationModel>)

    fun setOnLocationPicked(onPicked: (modelId: String?) -> Unit)

    fun setSearchView(searchView: SearchView?)
}
