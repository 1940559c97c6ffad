/*
 * Contract for the about screen's view: the fragment pushes content and loading state into it and
 * registers it as a lifecycle observer. Pickup addresses are passed both in showAbout and
 * separately through showPickupAddresses.
 */
package com.norneno.presentation.feature.about.view

import androidx.lifecycle.LifecycleObserver
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.presentation.base.view.LoadingView

interface AboutView : LifecycleObserver, LoadingView {

    fun showAbout(
        about: About,
        phone: String?,
        timeList: List<TimePeriod>?,
        addresses: List<PickupAddress>?
    )

    fun showPickupAddresses(addresses: List<PickupAddress>?)

    fun setRetryAction(func: () -> Unit)

    override fun showLoading()

    override fun hideLoading()
}
