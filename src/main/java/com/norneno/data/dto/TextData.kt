/*
 * Describes one input field: its name, whether it is required, its PersonalFields group and a
 * length, zero by default.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

data class TextData(@SerializedName("name") val name: String = "",
                    @SerializedName("required") val required: Boolean = false,
                    @SerializedName("group") val group: PersonalFields? = null,
                    @SerializedName("length") val length: Int = 0)
