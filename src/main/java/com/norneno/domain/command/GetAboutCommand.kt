package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.AboutResponse
import java.io.IOException

class GetAboutCommand(context: Context) : ApiCommand<AboutResponse>(AboutResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): AboutResponse {
        val response = api.getAbout(timestampValue, districtId).execute().body()!!
        if (!response.isError && !response.isNotModified) {

        }
        return response
    }

    override fun getCacheKey(): String {
        return "getAbout_" + branchId
    }
}
