/*
 * Wraps a country list; countries exposes the inherited data field unchanged.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.locations.Country

class CountryListResponse : BaseResponse<ArrayList<Country>>() {

    val countries: ArrayList<Country>?
        get() = data
}
