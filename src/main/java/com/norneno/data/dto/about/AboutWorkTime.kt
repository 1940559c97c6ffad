/*
 * Wraps a list of day periods, empty when the JSON omits it.
 */
package com.norneno.data.dto.about

import com.norneno.data.dto.delivery.TimePeriod
import com.google.gson.annotations.SerializedName

data class AboutWorkTime(@SerializedName("days") val days: List<TimePeriod> = emptyList())
