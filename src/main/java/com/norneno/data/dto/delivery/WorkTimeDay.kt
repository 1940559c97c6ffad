/*
 * One day's working periods; an empty list by default.
 */
package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName

data class WorkTimeDay(@SerializedName("periods") val periods: List<TimePeriod> = emptyList())
