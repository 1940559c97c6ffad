/*
 * Posts the given address through the inherited api client and returns its empty response body; a
 * null body throws NullPointerException.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.dto.address.Address
import com.norneno.data.ws.event.EmptyResponse
import java.io.IOException

class AddressCommand(context: Context, private val address: Address) : ApiCommand<EmptyResponse>(EmptyResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): EmptyResponse = api.addAddress(address).execute().body()!!

}
