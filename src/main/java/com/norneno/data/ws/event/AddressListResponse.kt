/*
 * Response type whose data field Gson fills with a list of Address entries.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.address.Address

class AddressListResponse : BaseResponse<List<Address>>()
