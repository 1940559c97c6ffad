/*
 * Gson model of a city: its id, name, branch and chain ids, an optional time zone string and mode,
 * plus the districts and pickup addresses it offers. The lists are nullable and stay null when
 * absent, so callers must check them.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.PickupMode
import com.google.gson.annotations.SerializedName

data class City(@SerializedName("id") val id: Int = 0,
                @SerializedName("name") val name: String = "",
                @SerializedName("branch_id") val branchId: Int = 0,
                @SerializedName("chain_id") val chainId: Int = 0,
                @SerializedName("time_zone") val timeZone: String? = null,
                @SerializedName("mode") val mode: PickupMode? = null,
                @SerializedName("districts") val districts: List<District>? = null,
                @SerializedName("pickup_addresses") val pickupAddresses: List<PickupAddress>? = null)
