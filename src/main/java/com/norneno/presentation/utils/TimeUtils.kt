/*
 * Splits a count of seconds into days, total hours, hours within the day, minutes and seconds; for
 * example, 90061 gives 1, 25, 1, 1, 1.
 */
package com.norneno.presentation.utils

object TimeUtils {

    fun splitTime(seconds: Long, result: (days: Int, totalHours: Int, hours: Int, minutes: Int, seconds: Int) -> Unit) {
        result((seconds / 86400).toInt(), (seconds / 3600).toInt(),
                (seconds % 86400 / 3600).toInt(), (seconds % 3600 / 60).toInt(), (seconds % 60).toInt())
    }
}
