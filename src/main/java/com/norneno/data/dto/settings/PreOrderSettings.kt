/*
 * Pre-order rules parsed by Gson, plus helpers that treat a null settings object or a missing
 * value as false or 0.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class PreOrderSettings(@SerializedName("enable") val enable: Boolean? = null,
                            @SerializedName("always") val always: Boolean? = null,
                            @SerializedName("only_work") val onlyWork: Boolean? = null,
                            @SerializedName("minimum_time_minutes") val minimumTimeMinutes: Int? = null,
                            @SerializedName("maximum_time_days") val maximumTimeDays: Int? = null,
                            @SerializedName("pickup_minimum_time_minutes") val pickupMinimumTimeMinutes: Int? = null,
                            @SerializedName("pickup_maximum_time_days") val pickupMaximumTimeDays: Int? = null)

fun PreOrderSettings?.isEnable(): Boolean = this?.enable == true

/**
 * Named isEnableOf because this plain function and the isEnable extension would otherwise compile
 * to the same static JVM signature.
 */
@JvmName("isEnableOf")
fun isEnable(settings: PreOrderSettings?): Boolean = settings.isEnable()

val PreOrderSettings?.isEnable: Boolean
    /**
     * Renamed because the getter of a property whose name starts with is keeps the name isEnable
     * on the JVM, which would clash with the extension function.
     */
    @JvmName("getIsEnable") get() = isEnable()

fun PreOrderSettings?.isAlways(): Boolean = this?.always == true

fun PreOrderSettings?.isOnlyWork(): Boolean = this?.onlyWork == true

@JvmName("isOnlyWorkOf")
fun isOnlyWork(settings: PreOrderSettings?): Boolean = settings.isOnlyWork()

/**
 * There is no fallback between modes: with isPickup true and pickup_minimum_time_minutes absent
 * the result is 0 even when minimum_time_minutes is set.
 */
fun PreOrderSettings?.getMinimumTimeMinutes(isPickup: Boolean): Int =
        (if (isPickup) this?.pickupMinimumTimeMinutes else this?.minimumTimeMinutes) ?: 0

fun PreOrderSettings?.getMaximumTimeDays(isPickup: Boolean): Long =
        ((if (isPickup) this?.pickupMaximumTimeDays else this?.maximumTimeDays) ?: 0).toLong()
