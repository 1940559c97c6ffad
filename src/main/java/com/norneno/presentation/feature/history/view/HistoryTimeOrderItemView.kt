/*
 * Adds a live countdown to the history row: each bind fills the base fields, replaces any running
 * OrderCountdownTimer, writes every tick into the timer text, and calls update with the row
 * position when the countdown finishes.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.norneno.data.dto.history.Order
import com.norneno.presentation.feature.history.countdown.OrderCountdownTimer
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

class HistoryTimeOrderItemView(context: Context, attrs: AttributeSet?) : HistoryOrderItemView(context, attrs) {

    private val timerView by lazy { findViewById<TextView>(R.id.history_order_timer) }

    private var timer: OrderCountdownTimer? = null

    fun bind(order: Order, onClick: () -> Unit, update: (Int) -> Unit, position: Int) {
        bind(order, onClick)
        // Rows are rebound when recycled, so the old timer must stop here or it would keep writing
        // another order's time into this row.
        timer?.cancel()
        timer = OrderCountdownTimer(order).apply {
            setOnTickListener { timerView.text = getLocalizedString(R.string.history_order_time_left).format(it) }
            setOnFinishListener { update(position) }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops ticks once the row leaves the window.
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
