/*
 * Counts down once per second to a target date and reports each tick as an hh:mm:ss string
 * inserted into a caller-supplied format. The callbacks and the format are read on each tick, so
 * they can be set before or after start().
 */
package com.norneno.presentation.feature.bonus.timer

import android.os.CountDownTimer
import com.norneno.domain.format.CalendarProvider
import java.util.Date

class BonusCountdownTimer(toDate: Date?) : CountDownTimer(millisUntil(toDate), 1000) {
    private var onFinishCallback: (() -> Unit)? = null
    private var onTickCallback: ((String) -> Unit)? = null
    private var format: String? = null

    fun setOnFinishCallback(callback: (() -> Unit)?) {
        this.onFinishCallback = callback
    }

    fun setOnTickCallback(callback: ((String) -> Unit)?) {
        this.onTickCallback = callback
    }

    fun setFormat(format: String?) {
        this.format = format
    }

    override fun onFinish() {
        onFinishCallback?.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {
        onTickCallback?.invoke(formatTime(millisUntilFinished))
    }

    private fun formatTime(millis: Long): String {
        val seconds = millis / 1000
        val m = millis / 60000
        val h = millis / (60 * 60000)
        // Hours are not wrapped: 90061000 ms gives h=25, m=1501%60=1, s=90061%60=1, so "25:01:01".
        val time = String.format("%02d:%02d:%02d", h, m % 60, seconds % 60)
        // With no format set, each tick reports an empty string.
        return format?.let { String.format(it, time) } ?: ""
    }

    companion object {
        fun millisUntil(date: Date?): Long {
            if (date != null) {
                val calendar = CalendarProvider.now()
                calendar.time = date
                // A past date gives a negative duration, and a null date gives 0.
                return calendar.timeInMillis - CalendarProvider.now().timeInMillis
            }
            return 0L
        }
    }
}
