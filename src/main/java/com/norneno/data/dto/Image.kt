/*
 * Two optional image strings; Serializable because Food, which holds one, is serialized whole.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Image(@SerializedName("portrait") val portrait: String? = null,
                 @SerializedName("landscape") val landscape: String? = null) : Serializable
