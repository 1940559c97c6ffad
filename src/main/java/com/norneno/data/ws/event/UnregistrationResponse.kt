/*
 * Unregistration reply reduced to a success flag, true only when data.status is exactly "success".
 */
package com.norneno.data.ws.event

import com.google.gson.annotations.SerializedName

class UnregistrationResponse : BaseResponse<UnregistrationResponse.UnregistrationStatus>() {

    val isSuccess: Boolean
        get() = "success" == data?.status

    class UnregistrationStatus {

        @SerializedName("status")
        val status: String? = null
    }
}
