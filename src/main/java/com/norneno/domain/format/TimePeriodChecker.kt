package com.norneno.domain.format

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.domain.cart.CrashReporter
import java.util.Calendar

/**
 * Утилитный класс, позволяющий проверить, попадает ли время в заданные промежутки
 */
object TimePeriodChecker {

    private val dateFormat: NorneNoDateFormat by lazy {
        NorneNoDateFormat("HH:mm")
    }

    /**
     * Converts "HH:mm" to milliseconds since midnight: "09:30" gives 9·3,600,000 + 30·60,000 =
     * 34,200,000. Malformed input is logged and yields 0, i.e. midnight.
     */
    fun timeToMillis(time: String): Long {
        return try {
            val items = time.split(":")
            (items[0].toInt() * 3600000L) + (items[1].toInt() * 60000L)
        } catch (ex: Exception) {
            CrashReporter.logException(ex)
            0L
        }
    }

    /**
     * Проверяет активно ли текущее время из списка промежутков времени
     * @param periods промежутки времени
     * @return true, когда время активное. иначе false
     */
    fun isNowInPeriods(periods: List<TimePeriod>): Boolean {
        return isInPeriods(periods, CalendarProvider.now())
    }

    /**
     * Проверяет активно ли указанное время из списка промежутков времени
     * @param periods промежутки времени
     * @param calendar время которое нужно проверить
     * @return true, когда время активное. иначе false
     */
    fun isInPeriods(periods: List<TimePeriod>, calendar: Calendar): Boolean {
        val hours = calendar[Calendar.HOUR_OF_DAY]
        val minutes = calendar[Calendar.MINUTE]
        // Seconds are ignored, so 10:15:59 counts as 10:15. An empty list gives false.
        return periods.any { isInPeriod(it, hours, minutes) }
    }

    /**
     * Проверяет попадает ли время в указанный промежуток
     * @param period промежуток
     * @param hours значение часов
     * @param minutes значение минут
     * @return true, когда время попадает в промежуток. иначе false
     */
    private fun isInPeriod(period: TimePeriod, hours: Int, minutes: Int): Boolean {
        val time = (hours * 3600000L) + (minutes * 60000L)
        // Both bounds are inclusive, on the same millisecond-of-day scale as timeToMillis.
        return period.begin <= time && time <= period.end
    }
}
