/*
 * Builds date formatters that take their time zone from location preferences when they are
 * constructed. The factory methods build them from the stored time or date pattern in the default
 * locale.
 */
package com.norneno.domain.format

import com.norneno.data.location.LocationPreferences
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Наследник SimpleDateFormat, выставляющий часовой пояс из настроек локации
 */
class NorneNoDateFormat : SimpleDateFormat {
    constructor(pattern: String) : super(pattern) {
        timeZone = LocationPreferences.instance.timeZone
    }

    constructor(pattern: String, locale: Locale) : super(pattern, locale) {
        timeZone = LocationPreferences.instance.timeZone
    }

    companion object {
        /**
         * Each call builds a new instance, so callers never share one mutable formatter.
         */
        fun dayFormat(): NorneNoDateFormat {
            return NorneNoDateFormat(LocationPreferences.instance.timeFormat, Locale.getDefault())
        }

        fun getDateTimeFormat(): NorneNoDateFormat {
            return NorneNoDateFormat(LocationPreferences.instance.dateFormat, Locale.getDefault())
        }
    }
}
