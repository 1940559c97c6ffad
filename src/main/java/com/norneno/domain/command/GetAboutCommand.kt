/*
 * Loads the about data for the current district.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.AboutResponse
import java.io.IOException

class GetAboutCommand(context: Context) : ApiCommand<AboutResponse>(AboutResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): AboutResponse {
        // The request is sent with the district id, but the cache key below is built from the
        // branch id.
        val response = api.getAbout(timestamp, currentDistrictId).execute().body()!!
        if (!response.hasError() && !response.isCache) {

        }
        return response
    }

    override val cacheKey: String get() {
        return "getAbout_" + currentBranchId
    }
}
