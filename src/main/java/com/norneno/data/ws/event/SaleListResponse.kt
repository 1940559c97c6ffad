/*
 * Wraps a sale list; sales returns the inherited data field as an ArrayList.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.Sale

class SaleListResponse : BaseResponse<ArrayList<Sale>>() {

    val sales: ArrayList<Sale>?
        get() = data
}
