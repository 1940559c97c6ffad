/*
 * A modifier group with its selection type and minimum and maximum counts; selectType defaults to
 * ALL_UNLIMITED when absent.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CategoryModifiers(@SerializedName("id") val id: Int = 0,
                             @SerializedName("name") val name: String = "",
                             @SerializedName("select_type") val selectType: SelectType = SelectType.ALL_UNLIMITED,
                             @SerializedName("minimum_count") val minimumCount: Int = 0,
                             @SerializedName("maximum_count") val maximumCount: Int = 0,
                             @SerializedName("is_required") val isRequired: Boolean = false,
                             @SerializedName("modifiers") val modifiers: List<Modifier>? = null) : Serializable {

    /**
     * copy() alone would share Modifier objects, and Modifier.copy() resets count to 0 because
     * count is not a constructor property. This builds new Modifiers and carries each count over,
     * so changing counts on the clone leaves the original unchanged.
     */
    fun clone(): CategoryModifiers = copy(modifiers = modifiers?.map { modifier ->
        modifier.copy().also { it.count = modifier.count }
    })
}
