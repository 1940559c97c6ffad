/*
 * Result of sendWebOrder: a payment id, optional message settings, a completion flag and optional
 * 3DS data, all read from the nested PaymentData.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.D3S
import com.google.gson.annotations.SerializedName

class PaymentResponse : BaseResponse<PaymentResponse.PaymentData>() {

    /**
     * Callers may read this only when data is present; a missing data object throws
     * NullPointerException.
     */
    val paymentId: Int
        get() = data!!.id

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

    /**
     * Treats a missing data object as not completed.
     */
    val isCompleted: Boolean
        get() = data?.completed == true

    val threeDs: D3S?
        get() = data?.threeDs

    class PaymentData {

        @SerializedName("id")
        val id: Int = 0

        @SerializedName("message_settings")
        val messageSettings: MessageSettings? = null

        @SerializedName("completed")
        val completed: Boolean = false

        /**
         * A Kotlin identifier cannot start with a digit, so the JSON key 3DS is mapped to threeDs.
         */
        @SerializedName("3DS")
        val threeDs: D3S? = null

    }
}
