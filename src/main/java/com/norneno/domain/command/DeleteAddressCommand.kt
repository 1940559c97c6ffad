/*
 * Deletes the address with the given id through the API and returns the response as-is.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.EmptyResponse
import java.io.IOException

class DeleteAddressCommand(context: Context, private val addressId: Int) :
    ApiCommand<EmptyResponse>(EmptyResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): EmptyResponse {
        return api.deleteAddress(addressId).execute().body()!!
    }
}
