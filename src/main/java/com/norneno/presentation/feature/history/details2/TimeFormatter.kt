/*
 * Turns a minute count, given as text, into an HH:mm:ss string.
 */
package com.norneno.presentation.feature.history.details2

object TimeFormatter {
    fun formatMinutes(minutesStr: String?): String {
        // A null or non-numeric string formats as zero, giving "00:00:00".
        if (minutesStr == null) {
            return formatMillis(0)
        }
        val minutes = try {
            minutesStr.toLong()
        } catch (e: NumberFormatException) {
            return formatMillis(0)
        }
        // E.g. "90" becomes 5,400,000 ms, which formatMillis renders as "01:30:00".
        return formatMillis(minutes * 60 * 1000)
    }

    // Formats as HH:mm:ss, wrapping hours at a day
    fun formatMillis(millis: Long): String {
        val seconds = (millis / (1000) % 60)
        val minutes = (millis / (60 * 1000) % 60)
        // The % 24 drops whole days, so 1500 minutes gives "01:00:00".
        val hours = (millis / (60 * 60 * 1000) % 24)
        return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds)
    }
}
