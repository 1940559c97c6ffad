/*
 * Gson model of one pickup place: id, name, display text, optional float coordinates, a WorkTime
 * schedule and a preparation time. showingPickupAddress defaults to an empty string; City lists
 * these and Order carries one.
 */
package com.norneno.data.dto

import com.norneno.data.dto.delivery.WorkTime
import com.google.gson.annotations.SerializedName

data class PickupAddress(@SerializedName("id") val id: Int = 0,
                         @SerializedName("name") val name: String? = null,
                         @SerializedName("showing_pickup_address") val showingPickupAddress: String = "",
                         @SerializedName("latitude") val latitude: Float? = null,
                         @SerializedName("longitude") val longitude: Float? = null,
                         @SerializedName("work_time") val workTime: WorkTime? = null,
                         @SerializedName("preparation_time") val preparationTime: Int? = null)
