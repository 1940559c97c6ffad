/*
 * Gson model of one notification; id defaults to an empty string, while title, text and date
 * default to null.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Notification(@SerializedName("id") val id: String = "",
                        @SerializedName("title") val title: String? = null,
                        @SerializedName("text") val text: String? = null,
                        @SerializedName("date") val date: Date? = null)
