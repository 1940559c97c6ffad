/*
 * Shows the stored pickup addresses in a list view and reports the chosen one back to the caller:
 * the address is put into PickupAddressHolder, then finishWithOk is called. If no addresses are
 * stored, finishWithError is called right after the layout is inflated. Delivery availability is
 * attached to the view only when city, district and delivery info are all present.
 */
package com.norneno.presentation.feature.personalinfo.activity

import android.content.Intent
import android.os.Bundle
import com.norneno.data.location.LocationPreferences
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.feature.personalinfo.preorder.PickupAddressHolder
import com.norneno.presentation.feature.personalinfo.view.PickupAddressPersonalView
import kotlinx.android.synthetic.main.activity_pickup_address.*
import ru.NorneNo.KazanParmezan.R

class PickupAddressActivity : BaseActivity() {

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pickup_address)

        val pickupAddresses = LocationPreferences.instance.pickupAddresses
        // Null and empty lists both count as nothing to show, and returning here skips the
        // observer registration and the listener setup.
        if (pickupAddresses.isNullOrEmpty()) {
            finishWithError()
            return
        }
        lifecycle.addObserver(pickupAddressesMainView)
        pickupAddressesMainView.setAddresses(pickupAddresses)
        pickupAddressesMainView.selectAddressListener = { pickupAddress ->
            PickupAddressHolder.selectedPickupAddress = pickupAddress
            finishWithOk()
        }

        // Each missing value ends onCreate early. The address list and selection listener are
        // already set by then, so the screen still works, only without a delivery availability.
        val city = LocationPreferences.instance.city ?: return
        val district = LocationPreferences.instance.district ?: return
        val deliveryInfo = LocationPreferences.instance.deliveryInfo ?: return

        val deliveryAvailability = DeliveryAvailability(city, district, deliveryInfo)
        pickupAddressesMainView.setDeliveryManager(deliveryAvailability)
    }

    companion object {
        /**
         * Uses startActivityForResult, so the caller receives the outcome under requestCode.
         */
        fun start(activity: BaseActivity, requestCode: Int) {
            val intent = Intent(activity, PickupAddressActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
