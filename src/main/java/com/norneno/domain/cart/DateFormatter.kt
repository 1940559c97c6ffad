/*
 * Formats a notification timestamp as day and month name, adds the year only when it differs from
 * the current year, and puts the result and the hours and minutes into a localized mask.
 */
package com.norneno.domain.cart

import android.annotation.SuppressLint
import com.norneno.domain.format.CalendarProvider
import com.norneno.domain.format.NorneNoDateFormat
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Форматирование дат уведомлений
 */
@SuppressLint("ConstantLocale")
object DateFormatter {
    /**
     * All three formatters and the mask are built lazily on first use, so the default locale and
     * mask in effect at that moment stay fixed for the object's lifetime.
     */
    private val dateFormat by lazy { NorneNoDateFormat("d MMMM", Locale.getDefault()) }
    private val dateYearFormat by lazy { NorneNoDateFormat("d MMMM yyyy", Locale.getDefault()) }
    private val timeFormat by lazy { NorneNoDateFormat("HH:mm", Locale.getDefault()) }
    private val maskFormat by lazy { getLocalizedString(R.string.notification_time_format) }

    fun formatDate(date: Date): String {
        val currentYear = CalendarProvider.now().get(Calendar.YEAR)
        // A second calendar from the provider is set to the date, so only its year is compared
        // with the current one.
        val dateYear = CalendarProvider.now().also { it.time = date }.get(Calendar.YEAR)
        val dateFormatted = if (currentYear != dateYear) dateYearFormat.format(date) else dateFormat.format(date)
        val timeFormatted = timeFormat.format(date)

        return String.format(maskFormat, dateFormatted, timeFormatted)
    }
}
