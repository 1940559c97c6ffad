/*
 * Gives the current time as a Calendar in the location preferences' time zone.
 */
package com.norneno.domain.format

import com.norneno.data.location.LocationPreferences
import java.util.Calendar

object CalendarProvider {

    fun now(): Calendar {
        return Calendar.getInstance(LocationPreferences.instance.timeZone)
    }
}
