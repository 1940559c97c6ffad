package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.AddressListResponse
import java.io.IOException

/**
 * Fetches the saved addresses for the current city, and caches them under a key made from the
 * current branch and city ids.
 */
class GetAddressesCommand(context: Context) : ApiCommand<AddressListResponse>(AddressListResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): AddressListResponse {
        return api.getAddresses(timestamp, cityId).execute().body()!!
    }

    override val cacheKey: String get() {
        return "GetAddressesCommand_$currentBranchId$cityId}"
    }
}
