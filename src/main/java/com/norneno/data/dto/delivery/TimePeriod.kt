/*
 * A begin and end in milliseconds, printed as "HH:MM - HH:MM"; both at zero marks a day off.
 */
package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class TimePeriod(@SerializedName("begin") val begin: Long = 0,
                      @SerializedName("end") val end: Long = 0) {

    val isDayOff: Boolean
        get() = begin == 0L && end == 0L

    override fun toString(): String = formatTime(begin) + " - " + formatTime(end)

    /**
     * 34200000 ms gives 9 whole hours and 570 minutes, 570 % 60 = 30, so "09:30"; hours are not
     * wrapped at 24.
     */
    private fun formatTime(millis: Long): String =
            String.format(Locale.US, "%02d:%02d", millis / 3600000, millis / 60000 % 60)
}
