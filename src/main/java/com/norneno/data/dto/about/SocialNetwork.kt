/*
 * Pairs a social network's name with its url; both may be null.
 */
package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName

data class SocialNetwork(@SerializedName("name") val name: String? = null,
                         @SerializedName("url") val url: String? = null)
