/*
 * Gson model of one feedback entry: date, id, name, text, status and image, each nullable.
 */
package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FeedBack(@SerializedName("date") val date: Date? = null,
                    @SerializedName("id") val id: String? = null,
                    @SerializedName("name") val name: String? = null,
                    @SerializedName("text") val text: String? = null,
                    @SerializedName("status") val status: String? = null,
                    @SerializedName("image") val image: String? = null)
