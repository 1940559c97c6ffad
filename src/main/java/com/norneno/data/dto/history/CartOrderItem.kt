/*
 * One ordered item with its count and modifiers. imageUrl is a body property, so equals, hashCode
 * and copy ignore it.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.foods.Modifier
import com.google.gson.annotations.SerializedName

data class CartOrderItem(@SerializedName("id") val id: Int = 0,
                         @SerializedName("name") val name: String? = null,
                         @SerializedName("count") val count: Int = 0,
                         @SerializedName("modifiers") val modifiers: List<Modifier>? = null) {

    var imageUrl: String? = null
}
