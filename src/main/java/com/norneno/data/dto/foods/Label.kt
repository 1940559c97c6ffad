/*
 * A food label with an id and an optional name; Serializable because Food keeps a list of them.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Label(@SerializedName("id") val id: Int = 0,
                 @SerializedName("name") val name: String? = null) : Serializable
