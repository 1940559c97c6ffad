/*
 * Version check reply exposing the raw new_version value and whether an update is offered.
 */
package com.norneno.data.ws.event

import com.google.gson.annotations.SerializedName

class VersionResponse : BaseResponse<VersionResponse.VersionInfo>() {

    val newVersion: String?
        get() = data?.newVersion

    /**
     * A null value and the literal "no" both give false; any other string, including "No", gives
     * true.
     */
    val isUpdateAvailable: Boolean
        get() =  data?.newVersion != null && "no" != data?.newVersion

    class VersionInfo {

        @SerializedName("new_version")
        val newVersion: String? = null
    }
}
