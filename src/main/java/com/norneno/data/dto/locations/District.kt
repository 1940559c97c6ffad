/*
 * Gson model of a district with an optional phone and delivery terms. workTime defaults to an
 * empty WorkTime, and redirectDistrictId to 0 when absent.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.delivery.WorkTime
import com.google.gson.annotations.SerializedName

data class District(@SerializedName("id") val id: Int = 0,
                    @SerializedName("name") val name: String = "",
                    @SerializedName("phone") val phone: String? = null,
                    @SerializedName("redirect_district_id") val redirectDistrictId: Int = 0,
                    @SerializedName("work_time") val workTime: WorkTime = WorkTime(),
                    @SerializedName("delivery_info") val deliveryInfo: DeliveryInfo? = null)
