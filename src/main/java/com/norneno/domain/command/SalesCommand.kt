/*
 * Fetches special offers and sends the cached timestamp. The response is returned unchanged
 * whether it is fresh, cached or contains an error. The cache key uses only the branch id, so all
 * districts of one branch share the cached offers.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.SaleListResponse
import java.io.IOException

class SalesCommand(context: Context) : ApiCommand<SaleListResponse>(SaleListResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): SaleListResponse {
        val response = api.getSpecialOffers(timestamp).execute().body()!!
        return if (!response.isCache && !response.hasError()) {
            response
        } else response
    }

    override val cacheKey: String
        get() = "getSales_" + currentBranchId
}
