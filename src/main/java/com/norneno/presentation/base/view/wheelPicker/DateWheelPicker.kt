/*
 * Shows a single NumberPicker wheel with one entry per calendar day from the minimum to the
 * maximum date. Each entry is labelled with the default locale's weekday, day and month name.
 * Setting either bound rebuilds the list. The listener receives year, month and day of the
 * selected entry on every wheel scroll and whenever a caller asks for notify. Without a minimum
 * the list stays empty, so setMinDate is needed before anything shows.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.NumberPicker
import com.norneno.domain.format.CalendarProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateWheelPicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Month is zero-based as in Calendar, so March is 2.
     */
    class Date(val year: Int, val month: Int, val day: Int)

    private val picker = NumberPicker(context)
    /**
     * One Calendar per wheel entry, at midnight; the picker value is the index into this list.
     */
    private val days = mutableListOf<Calendar>()
    private var minDate: Calendar? = null
    private var maxDate: Calendar? = null
    private var listener: ((year: Int, month: Int, day: Int) -> Unit)? = null

    init {
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening a keyboard, and no wrapping stops the wheel from jumping from the last day to
        // the first.
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        picker.wrapSelectorWheel = false
        picker.setOnValueChangedListener { _, _, _ -> notifyListener() }
        addView(picker, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setDateListener(listener: (year: Int, month: Int, day: Int) -> Unit) {
        this.listener = listener
    }

    fun setMinDate(millis: Long, notify: Boolean) {
        minDate = startOfDay(millis)
        updateDays(notify)
    }

    /**
     * Unlike setMinDate, this never notifies the listener.
     */
    fun setMaxDate(millis: Long) {
        maxDate = startOfDay(millis)
        updateDays(false)
    }

    fun selectDate(year: Int, month: Int, day: Int, notify: Boolean) {
        val index = days.indexOfFirst {
            it.get(Calendar.YEAR) == year && it.get(Calendar.MONTH) == month && it.get(Calendar.DAY_OF_MONTH) == day
        }
        // A date outside the list leaves the wheel where it was, yet notify still reports the
        // current date.
        if (index >= 0) picker.value = index
        if (notify) notifyListener()
    }

    fun scrollToDate(calendar: Calendar, notify: Boolean) {
        selectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), notify)
    }

    /**
     * Null when the list is empty, since getOrNull finds no entry at the picker's value.
     */
    fun getDate(): Date? = days.getOrNull(picker.value)?.let {
        Date(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH))
    }

    private fun notifyListener() {
        getDate()?.let { listener?.invoke(it.year, it.month, it.day) }
    }

    private fun updateDays(notify: Boolean) {
        val min = minDate ?: return
        // A missing max, or one before min, gives a one-day list holding only min.
        val max = maxDate?.takeIf { !it.before(min) } ?: min
        days.clear()
        val day = min.clone() as Calendar
        // Both bounds are at midnight, so the loop steps by whole days: min and max two days apart
        // give three entries, min, min plus one and max.
        while (!day.after(max)) {
            days.add(day.clone() as Calendar)
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        val format = SimpleDateFormat("EEE, d MMMM", Locale.getDefault()).apply { timeZone = min.timeZone }
        // Labels are cleared before the range changes, so a growing range never indexes past the
        // old, shorter labels array.
        picker.displayedValues = null
        picker.minValue = 0
        // days always holds at least min here, so maxValue is never below 0.
        picker.maxValue = days.size - 1
        picker.displayedValues = days.map { format.format(it.time) }.toTypedArray()
        if (notify) notifyListener()
    }

    /**
     * Truncates to midnight in the time zone of the Calendar from CalendarProvider.now(), so day
     * steps and comparisons line up.
     */
    private fun startOfDay(millis: Long): Calendar = CalendarProvider.now().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
