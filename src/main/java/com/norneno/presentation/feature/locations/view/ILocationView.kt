/*
 * The contract between the location picker and its host: the host sets callbacks and feeds in
 * countries or an error, then reads back whether back is allowed, what changed, and saves the
 * choice.
 */
package com.norneno.presentation.feature.locations.view

import android.app.Activity
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.ws.event.CountryListResponse
import com.norneno.presentation.base.view.LoadingView

interface ILocationView : LoadingView {

    fun attach(activity: Activity)

    fun setOnChooseLocation(onChoose: () -> Unit)

    fun setOnShowMessage(onShowMessage: (String) -> Unit)

    fun setOnReloadLocations(onReload: () -> Unit)

    fun showLocations(response: CountryListResponse)

    fun showError()

    override fun hideLoading()

    fun isBackEnabled(): Boolean

    fun getLocationViewState(): LocationViewState

    fun saveLocation()

    fun isLocationChanged(): Boolean
}
