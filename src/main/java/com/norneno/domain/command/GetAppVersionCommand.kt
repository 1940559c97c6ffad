package com.norneno.domain.command

import android.content.Context
import android.os.Build
import com.norneno.data.ws.event.VersionResponse
import java.io.IOException

/**
 * Requests version information, sending the device SDK level as a string together with a fixed app
 * version string.
 */
class GetAppVersionCommand(context: Context) : ApiCommand<VersionResponse>(VersionResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): VersionResponse {
        return api.getVersion(Build.VERSION.SDK_INT.toString(), "4.7.7")
            .execute().body()!!
    }
}
