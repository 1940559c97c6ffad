/*
 * Gson-mapped pair of optional strings, each null when its key is absent.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class FBSettings(@SerializedName("id") val id: String? = null,
                      @SerializedName("name") val name: String? = null)
