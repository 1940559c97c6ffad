/*
 * Contract for an address form: build fields, fill them from an address, report save or error.
 */
package com.norneno.presentation.feature.address.view

import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address

interface IAddressView {

    fun setFields(fields: List<TextData>)

    fun setAddress(address: Address)

    fun setCallbacks(onSave: (Address) -> Unit, onError: (String) -> Unit)
}
