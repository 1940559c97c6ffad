/*
 * Turns the backend's raw order status strings into display text, a display colour and the
 * OrderStatus enum, and decides whether an order can be canceled or shows a countdown. Every
 * method matches the same set of status strings. Unknown strings fall back to the not-processed
 * text or enum, but getStatusColor colours them green. canBeCanceled also depends on a settings
 * flag and the remaining countdown time, so its answer for the same order changes as time passes.
 */
package com.norneno.domain.cart

import android.content.Context
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.location.SettingsPreferences
import com.norneno.presentation.feature.history.countdown.OrderCountdownTimer
import com.norneno.util.getColorCompat
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

object OrderStatusHelper {

    fun getStatusText(status: String?): String {
        // A null or empty status gives an empty string, while an unknown non-empty status gives
        // the not-processed text.
        if (status.isNullOrEmpty()) return ""
        return getLocalizedString(
            when (status) {
                "not_processed" -> R.string.order_status_not
                "confirmed" -> R.string.order_status_confirmed
                "ready_to_transit" -> R.string.order_status_ready_to_transit
                "in_transit" -> R.string.order_status_in_transit
                "assembly" -> R.string.order_status_assembly
                "canceled" -> R.string.order_status_canceled
                "done" -> R.string.order_status_done
                "wait_to_kitchen" -> R.string.order_status_wait_to_kitchen
                "in_kitchen" -> R.string.order_status_in_kitchen
                "wait_remade" -> R.string.order_status_wait_remade
                "cooked" -> R.string.order_status_cooked
                else -> R.string.order_status_not
            }
        )
    }

    fun getStatusColor(context: Context, status: String?): Int {
        // A null or empty status and "not_processed" share the grey colour. Only "canceled" is
        // red, and every other value, including unknown ones, is green.
        if (status.isNullOrEmpty()) return context.getColorCompat(R.color.grey_silver)
        val colorRes = when (status) {
            "canceled" -> R.color.pinkish_red
            "not_processed" -> R.color.grey_silver
            else -> R.color.pea_green
        }
        return context.getColorCompat(colorRes)
    }

    fun toOrderStatus(order: Order): OrderStatus {
        // Unknown statuses map to STATUS_NOT, matching the fallback in getStatusText.
        return when (order.status) {
            "not_processed" -> OrderStatus.STATUS_NOT
            "confirmed" -> OrderStatus.STATUS_CONFIRMED
            "ready_to_transit" -> OrderStatus.STATUS_IN_READY_TO_TRANSIT
            "in_transit" -> OrderStatus.STATUS_IN_TRANSIT
            "assembly" -> OrderStatus.STATUS_IN_ASSEMBLY
            "canceled" -> OrderStatus.STATUS_CANCELED
            "done" -> OrderStatus.STATUS_IN_DONE
            "wait_to_kitchen" -> OrderStatus.STATUS_WAIT_TO_KITCHEN
            "in_kitchen" -> OrderStatus.STATUS_IN_KITCHEN
            "wait_remade" -> OrderStatus.STATUS_IN_WAIT_REMADE
            "cooked" -> OrderStatus.STATUS_IN_COOKED
            else -> OrderStatus.STATUS_NOT
        }
    }

    fun canBeCanceled(order: Order): Boolean {
        // Cancellation is offered only while the countdown feature is switched on in settings.
        if (!SettingsPreferences.instance.isOrderCountdownEnabled) return false
        if (order.status.isEmpty()) return false
        return when (order.status) {
            "not_processed", "canceled", "done" -> false
            else -> OrderCountdownTimer.calculateRemainingMillis(order) >= 1000L
        }
    }

    /**
     * Countdown is shown when the order has both minutesToDone and timestampCountdown
     * and its status is not one of the final or unprocessed ones.
     */
    fun hasActiveCountdown(order: Order): Boolean {
        // Both fields must be non-null. If either is missing the method returns false before any
        // status is checked.
        val minutesToDone = order.minutesToDone ?: return false
        val timestampCountdown = order.timestampCountdown ?: return false
        // statuses where countdown is inactive
        if (order.status == "not_processed" ||
            order.status == "canceled" ||
            order.status == "done") return false
        return true
    }
}
