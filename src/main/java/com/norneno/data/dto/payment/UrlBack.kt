/*
 * Success and fail strings from JSON, both nullable; Serializable for Java serialization.
 */
package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UrlBack(@SerializedName("success") val success: String? = null,
                   @SerializedName("fail") val fail: String? = null) : Serializable
