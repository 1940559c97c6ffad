/*
 * Message settings as nullable values, so an absent key stays null: two flags and a minutes count.
 */
package com.norneno.data.dto.message

import com.google.gson.annotations.SerializedName

data class MessageSettings(@SerializedName("permanent_client") val permanentClient: Boolean? = null,
                           @SerializedName("prepayment_order") val prepaymentOrder: Boolean? = null,
                           @SerializedName("minutes") val minutes: Int? = null)
