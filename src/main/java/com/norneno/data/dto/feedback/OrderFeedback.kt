/*
 * Identifies an order for feedback by its id and its number.
 */
package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName

data class OrderFeedback(@SerializedName("id") val id: String? = null,
                         @SerializedName("number") val number: String? = null)
