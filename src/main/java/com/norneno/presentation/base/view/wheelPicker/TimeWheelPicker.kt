/*
 * Hour and minute wheels for picking a time on a chosen day, narrowed so the pick stays within
 * optional min and max instants. onDateChanged, setMinTime and setMaxTime feed updateHours, which
 * resets the hour range and then calls updateMinutes; changing the hour runs updateMinutes again.
 * A bound counts only when it falls on the chosen date's calendar day, and getTime returns null
 * until a date is set.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar
import java.util.Locale

class TimeWheelPicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    class Time(val hour: Int, val minute: Int)

    private val hourPicker = NumberPicker(context)
    private val minutePicker = NumberPicker(context)
    /**
     * Epoch milliseconds; zero or below means no bound.
     */
    private var minTime = 0L
    private var maxTime = 0L
    private var date: Calendar? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        listOf(hourPicker, minutePicker).forEach {
            it.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            it.setFormatter { value -> String.format(Locale.US, "%02d", value) }
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        setRange(hourPicker, 0, 23)
        setRange(minutePicker, 0, 59)
        hourPicker.setOnValueChangedListener { _, _, _ -> updateMinutes() }
    }

    fun onDateChanged(calendar: Calendar) {
        // Cloned, so later changes to the caller's Calendar don't move the bounds.
        date = calendar.clone() as Calendar
        updateHours()
    }

    fun setMinTime(millis: Long, update: Boolean) {
        minTime = millis
        if (update) updateHours()
    }

    fun setMaxTime(millis: Long, update: Boolean) {
        maxTime = millis
        if (update) updateHours()
    }

    fun selectTime(hour: Int, minute: Int) {
        hourPicker.value = hour
        // The minute range is recomputed for the new hour before the minute is applied.
        updateMinutes()
        minutePicker.value = minute
    }

    fun getTime(): Time? = date?.let { Time(hourPicker.value, minutePicker.value) }

    private fun updateHours() {
        setRange(hourPicker, boundOnDate(minTime)?.get(Calendar.HOUR_OF_DAY) ?: 0,
                boundOnDate(maxTime)?.get(Calendar.HOUR_OF_DAY) ?: 23)
        updateMinutes()
    }

    private fun updateMinutes() {
        val hour = hourPicker.value
        // A limit applies only in its own hour: a min of 14:35 gives 35..59 at hour 14 and 0..59
        // at hour 15.
        val min = boundOnDate(minTime)?.takeIf { it.get(Calendar.HOUR_OF_DAY) == hour }?.get(Calendar.MINUTE) ?: 0
        val max = boundOnDate(maxTime)?.takeIf { it.get(Calendar.HOUR_OF_DAY) == hour }?.get(Calendar.MINUTE) ?: 59
        setRange(minutePicker, min, max)
    }

    private fun boundOnDate(millis: Long): Calendar? {
        val day = date ?: return null
        if (millis <= 0) return null
        val bound = (day.clone() as Calendar).apply { timeInMillis = millis }
        val sameDay = bound.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
                bound.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
        return if (sameDay) bound else null
    }

    private fun setRange(picker: NumberPicker, min: Int, max: Int) {
        // minValue drops to 0 before maxValue changes, so min never exceeds max mid-update; if min
        // is above max, maxValue becomes min and one value shows.
        picker.minValue = 0
        picker.maxValue = maxOf(min, max)
        picker.minValue = min
    }
}
