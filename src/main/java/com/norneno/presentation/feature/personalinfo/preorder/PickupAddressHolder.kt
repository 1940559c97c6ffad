package com.norneno.presentation.feature.personalinfo.preorder

import com.norneno.data.dto.PickupAddress

/**
 * Holder class for pickup address that only static field for now.
 */
object PickupAddressHolder {
    /** Selected pickup address.  */
    var selectedPickupAddress: PickupAddress? = null
}
