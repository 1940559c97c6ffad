/*
 * Decides whether an order can be placed. It combines the delivery and pickup checks from the
 * wrapped DeliveryAvailability with pre-order settings taken from the regional settings in
 * SettingsPreferences. The pre-order settings are read again on every access, so each result
 * follows the regional settings current at call time.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.settings.PreOrderSettings
import com.norneno.data.dto.settings.isAlways
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.settings.isOnlyWork
import com.norneno.data.location.SettingsPreferences

class OrderAvailability(val deliveryManager: DeliveryAvailability) {

    fun isDeliveryAvailable(): Boolean = deliveryManager.isDeliveryAvailable()

    fun isPickupAvailable(): Boolean = deliveryManager.isPickupAvailable()

    private val preOrderSettings: PreOrderSettings?
        get() = SettingsPreferences.regionalSettings?.preOrderSettings

    /**
     * Returns false when the app is blocked; otherwise whether delivery, pickup
     * or a pre-order can be used for the requested kind of order.
     */
    fun isOrderAvailable(delivery: Boolean? = null): Boolean {
        if (SettingsPreferences.regionalSettings?.info?.isBlockApp == true) return false
        return when {
            // A null delivery accepts either channel, true accepts only delivery and false accepts
            // only pickup; for example, delivery = true with only pickup open falls through to the
            // pre-order check.
            isDeliveryAvailable() && delivery != false -> true
            isPickupAvailable() && delivery != true -> true
            preOrderSettings.isEnable() && !preOrderSettings.isOnlyWork() -> true
            else -> false
        }
    }

    /**
     * With delivery open, a pre-order needs isEnable and isAlways; with delivery closed, it needs
     * isEnable and a false isOnlyWork, the same condition isOrderAvailable uses as its last
     * resort.
     */
    fun isPreOrderAvailable(): Boolean =
        (isDeliveryAvailable() && preOrderSettings.isEnable() && preOrderSettings.isAlways()) ||
                (!isDeliveryAvailable() && preOrderSettings.isEnable() && !preOrderSettings.isOnlyWork())
}
