/*
 * A schedule of per-day period lists plus a flat daysGlued list of periods; both are empty by
 * default.
 */
package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName

data class WorkTime(@SerializedName("days") val days: List<WorkTimeDay> = emptyList(),
                    @SerializedName("days_glued") val daysGlued: List<TimePeriod> = emptyList())
