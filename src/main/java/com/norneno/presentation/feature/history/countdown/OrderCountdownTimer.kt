/*
 * Runs an Android CountDownTimer for an order that ticks once per second and starts from the time
 * left that calculateRemainingMillis computes. Each tick is formatted by TimeFormatter and passed
 * to the tick listener, and the finish is passed to the finish listener. Both listeners are
 * optional and can be replaced or cleared at any time, and events that arrive while a listener is
 * unset are dropped.
 */
package com.norneno.presentation.feature.history.countdown

import android.os.CountDownTimer
import com.norneno.data.dto.history.Order
import com.norneno.domain.format.CalendarProvider
import com.norneno.presentation.feature.history.details2.TimeFormatter

class OrderCountdownTimer(
    order: Order
) : CountDownTimer(calculateRemainingMillis(order), 1000L) {

    private var onFinishListener: (() -> Unit)? = null
    private var onTickListener: ((text: String) -> Unit)? = null


    fun setOnFinishListener(onFinishListener: (() -> Unit)?) {
        this.onFinishListener = onFinishListener
    }

    /**
     * @param onTickListener Listener which method is invoked when each tick
     * is passed. Receives the formatted remaining time.
     */
    fun setOnTickListener(onTickListener: ((text: String) -> Unit)?) {
        this.onTickListener = onTickListener
    }


    override fun onFinish() {
        onFinishListener?.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {
        val formattedCountdownText = TimeFormatter.formatMillis(millisUntilFinished)
        onTickListener?.invoke(formattedCountdownText)
    }


    companion object {

        /**
         * Subtracts the time passed since timestampCountdown, which is in seconds, from
         * minutesToDone converted to millis; for example, with a start of 1000 s, 10 minutes and a
         * current time of 1300000 ms, the result is 600000 - 300000 = 300000 ms. The result is
         * negative once the order is overdue, and it is 0 when either field is null or fails to
         * parse.
         */
        fun calculateRemainingMillis(order: Order): Long {
            var result = 0L

            if (order.timestampCountdown != null && order.minutesToDone != null) {
                try {
                    val startTimeInMillis = order.timestampCountdown!!.toLong() * 1000L
                    val remainingTimeInMinutes = order.minutesToDone!!.toLong()
                    val remainingTimeInMillis = remainingTimeInMinutes * 60 * 1000L

                    val currentTimeInMillis = CalendarProvider.now().timeInMillis
                    val timePassedInMillis = currentTimeInMillis - startTimeInMillis
                    result = remainingTimeInMillis - timePassedInMillis
                } catch (ignore: NumberFormatException) {
                    // Malformed values leave no remaining time
                }
            }

            return result
        }
    }
}
