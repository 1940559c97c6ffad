/*
 * Gson model of a district's delivery terms: delivery time, minimum order sum, cost, the sum for
 * free delivery, and optional extra minimum sums and extra delivery times tied to integer day
 * lists and TimePeriod lists. Flags such as isExtraMinSum and isExtraTime default to false and
 * numbers to zero, so a missing key reads as off or zero.
 */
package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName

data class DeliveryInfo(@SerializedName("time_delivery") val timeDelivery: Int = 0,
                        @SerializedName("min_sum_order") val minSumOrder: Double = 0.0,
                        @SerializedName("delivery_cost") val deliveryCost: Double = 0.0,
                        @SerializedName("is_not_free_delivery") val isNotFreeDelivery: Boolean = false,
                        @SerializedName("min_sum_free_delivery") val minSumFreeDelivery: Double = 0.0,
                        @SerializedName("is_extra_min_sum") val isExtraMinSum: Boolean = false,
                        @SerializedName("extra_sum") val extraSum: Double = 0.0,
                        @SerializedName("extra_sum_days") val extraSumDays: List<Int>? = null,
                        @SerializedName("extra_day_periods") val extraDayPeriods: List<TimePeriod>? = null,
                        @SerializedName("is_extra_time") val isExtraTime: Boolean = false,
                        @SerializedName("extra_time_delivery") val extraTimeDelivery: Int = 0,
                        @SerializedName("extra_time_delivery_periods") val extraTimeDeliveryPeriods: List<TimePeriod> = emptyList())
