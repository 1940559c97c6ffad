/*
 * A priced extra with a mutable count that is not a constructor property, so copy(), equals and
 * hashCode ignore it. foodCount reads and writes the same count, and decCount stops at zero.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Modifier(@SerializedName("id") val id: Int = 0,
                    @SerializedName("name") val name: String = "",
                    @SerializedName("cost") val cost: Double = 0.0) : Serializable {

    @SerializedName("count")
    var count: Int = 0

    var foodCount: Int
        get() = count
        set(value) {
            count = value
        }

    fun incCount() {
        count++
    }

    fun decCount() {
        if (count > 0) count--
    }

    fun clearCount() {
        count = 0
    }
}
