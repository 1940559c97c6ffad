package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.AddressListResponse
import java.io.IOException

class GetAddressesCommand(context: Context) : ApiCommand<AddressListResponse>(AddressListResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): AddressListResponse {
        return api.getAddresses(timestampValue, cityId).execute().body()!!
    }

    override fun getCacheKey(): String {
        return "GetAddressesCommand_$branchId$cityId}"
    }
}
