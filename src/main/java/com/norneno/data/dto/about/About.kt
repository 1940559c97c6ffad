/*
 * Gson model grouping an optional work schedule, a list of social networks and a description text.
 */
package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName

data class About(@SerializedName("work_time") val workTime: AboutWorkTime? = null,
                 @SerializedName("social_networks") val socialNetworks: List<SocialNetwork>? = null,
                 @SerializedName("description") val description: String? = null)
