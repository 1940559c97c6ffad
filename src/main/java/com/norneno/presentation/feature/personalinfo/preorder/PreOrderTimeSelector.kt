package com.norneno.presentation.feature.personalinfo.preorder

import android.content.Context
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.getMaximumTimeDays
import com.norneno.data.dto.settings.getMinimumTimeMinutes
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.format.CalendarProvider
import com.norneno.domain.format.NorneNoDateFormat
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.feature.personalinfo.dialog.DateTimeDialogFragment
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R
import java.util.Calendar
import java.util.Locale

/**
 * Pure util class for calculating and choosing time.
 */
class PreOrderTimeSelector(
        /** Delivery manager used for retrieved delivery settings.  */
        private val deliveryManager: DeliveryAvailability, regionalSettings: RegionalSettings) {
    /** Minimum available time for order.  */
    private var minTimeMillis: Long = 0

    /** Maximum available time for order.  */
    private var maxTimeMillis: Long = 0

    /** Maximum count of days available for order.  */
    private var maxDays: Int = 0

    /** Count of minutes for construct pickup/delivery time.  */
    private var leadMinutes: Int = 0

    /** Is selected pickup address.  */
    var isPickup: Boolean = false

    /** Selected pickup address.  */
    var pickupAddress: PickupAddress? = null

    /** Listener for a valid selected date.  */
    var onDateSelected: ((date: Calendar) -> Unit)? = null

    /** Listener for the validation error message.  */
    var onError: ((message: String) -> Unit)? = null

    /** Listener for cancel date selection.  */
    var onCancel: (() -> Unit)? = null

    /** Regional settings.  */
    private val regionalSettings: RegionalSettings

    /** Date format for selected date time.  */
    private val formatter = NorneNoDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault())

    init {
        this.regionalSettings = regionalSettings
    }

    /**
     * Open date time picker if context contains FragmentManager.

     * @param context Source context.
     * *
     * @param date    Selected date (can be {@code null}).
     */
    fun show(context: Context, date: Calendar?) {
        // Update available limits
        updateLimits()
        // Only a BaseActivity has the fragment manager the dialog needs; for any other context
        // nothing is shown, though the limits are still refreshed.
        val activity = context as? BaseActivity
        if (activity != null) {
            val dateTimeDialog = DateTimeDialogFragment.newInstance(minTimeMillis, maxTimeMillis,
                    date?.timeInMillis)
            dateTimeDialog.onDateSelected = { selected -> notifySelected(selected) }
            dateTimeDialog.show(activity.supportFragmentManager, DateTimeDialogFragment.TAG)
        }
    }

    /**
     * Internal listener for receiving user selected date.

     * @param date Selected date.
     */
    private fun notifySelected(date: Calendar?) {
        // The dialog reports null when the user dismisses it without picking a date.
        if (date == null) {
            onCancel?.invoke()
        } else {
            dispatchResult(date)
        }
    }

    /**
     * Update available limits according to current settings.
     */
    private fun updateLimits() {
        // Lead minutes come from the pickup address preparation time. If that is missing, or for
        // delivery, the regional minimum is used. If the result is 0, the delivery manager time is
        // used. A preparation time of 0 therefore skips the regional minimum.
        val date = CalendarProvider.now()
        if (isPickup) {
            leadMinutes = if (pickupAddress != null)
                pickupAddress!!.preparationTime ?: -1
            else
                -1
        }
        if (!isPickup || leadMinutes == -1) {
            leadMinutes = regionalSettings.preOrderSettings.getMinimumTimeMinutes(isPickup)
        }
        if (leadMinutes == 0) {
            leadMinutes = deliveryManager.getDeliveryTime()
        }
        // Example: with a lead of 45 minutes, the earliest time is now + 2,700,000 ms.
        minTimeMillis = date.timeInMillis + leadMinutes * 60000L
        val maxDaysForOrder = regionalSettings.preOrderSettings?.getMaximumTimeDays(isPickup) ?: 0L
        // A maximum of 0 days means the default of 7 days, which is 604,800,000 ms.
        if (maxDaysForOrder == 0L) {
            maxTimeMillis = (DAY_MILLIS * 7).toLong()
            maxDays = Math.round(7.0).toInt()
        } else {
            maxTimeMillis = maxDaysForOrder * DAY_MILLIS
            maxDays = maxDaysForOrder.toInt()
        }

        // For delivery the upper bound moves by the lead, matching the lead subtracted from
        // pureTime in validate.
        if (!isPickup) {
            maxTimeMillis += leadMinutes * 60000L
        }

        // Both bounds were relative until here; this makes the maximum absolute.
        maxTimeMillis += date.timeInMillis
    }

    /**
     * Dispatch listener result with new format of date if date is picked, if date is invalid then error is dispatched.

     * @param date Date to dispatch.
     */
    private fun dispatchResult(date: Calendar) {
        val error = validate(date)
        if (error == null) {
            onDateSelected?.invoke(date)
        } else {
            onError?.invoke(error)
        }
    }

    /**
     * Obtain formatted text for date.

     * @param calendar Date to format.

     * @return Formatted text.
     */
    fun formatDate(calendar: Calendar): String {
        return formatter.format(calendar.time)
    }

    /**
     * Returns is date available for pre-order.

     * @param date Date for check.

     * @return Is available.
     */
    fun isAvailable(date: Calendar?): Boolean {
        // A null date is never available. Because validate refreshes the limits, the answer
        // reflects the current time.
        return date != null && validate(date) == null
    }

    /**
     * Date validation.

     * @param date Date to validate.

     * @return If not `null` then error message, otherwise date is valid for pre-order.
     */
    private fun validate(date: Calendar): String? {
        val now = CalendarProvider.now().timeInMillis
        val leadMillis = leadMinutes * 60000L

        // Limits are refreshed on every check, so a date picked earlier can become invalid later.
        updateLimits()

        val time = date.timeInMillis
        val pureTime = CalendarProvider.now()
        // For delivery, the time checked against working hours is the picked time minus the lead.
        // This is when handling must start, not when the order arrives.
        pureTime.timeInMillis = if (isPickup)
            time
        else
            time - leadMillis

        if (time < now) {
            return getLocalizedString(R.string.pre_order_error_time_before)
        }
        if (minTimeMillis > time) {
            // The message shows the regional minimum even when the lead came from the pickup
            // address or the delivery manager.
            val minMinutes = regionalSettings.preOrderSettings.getMinimumTimeMinutes(isPickup)
            return String.format(getLocalizedString(R.string.pre_order_error_min_interval), minMinutes)
        }
        if (maxTimeMillis < time) {
            return String.format(getLocalizedString(R.string.pre_order_error_max_interval), maxDays)
        }
        // Pickup orders must pass both the address opening hours and the general delivery
        // availability.
        if (isPickup && pickupAddress != null) {
            if (!deliveryManager.isPickupAddressOpen(pickupAddress!!, pureTime)) {
                val availablePeriods = formatPeriods(pureTime)
                return if (availablePeriods != null) {
                    String.format(getLocalizedString(R.string.pre_order_error_pickup_time), availablePeriods)
                } else {
                    getLocalizedString(R.string.pre_order_error_pickup_day_off)
                }
            }
        }
        if (!deliveryManager.isDeliveryAvailable(pureTime)) {
            val availablePeriods = formatPeriods(pureTime)
            return if (availablePeriods != null) {
                String.format(getLocalizedString(R.string.pre_order_error_delivery_time), availablePeriods)
            } else {
                getLocalizedString(R.string.pre_order_error_day_off)
            }
        }
        return null
    }

    /**
     * Format available periods for order on specified day in useful text format.

     * @param date Date for period formatting.

     * @return Formatted periods as text.
     */
    private fun formatPeriods(date: Calendar): String? {
        val day = deliveryManager.getWorkDay(date, pickupAddress)
        val periods = ArrayList<String>(day.periods.size)
        for (period in day.periods) {
            // A period from 0 to 0 marks a day off. It yields null, which selects the day-off
            // message.
            if (period.begin == 0L && period.end == 0L) {
                return null
            }
            val periodText: String
            if (isPickup) {
                periodText = period.toString()
            } else {
                // Period bounds are millis from midnight, shifted by the lead for delivery.
                // Example: begin 36,000,000 ms is 600 min, plus 45 gives 10:45.
                val begin = period.begin / 60000
                val beginMinutes = begin + leadMinutes
                val beginMinutesOfHour = beginMinutes % 60
                val beginHours = String.format("%02d", (beginMinutes / 60 % 24).toInt())
                val beginMinutesText = String.format("%02d", beginMinutesOfHour.toInt())

                var finish = period.end / 60000
                val finishMinutes = finish + leadMinutes
                val finishMinutesWithoutHour = finishMinutes % 60
                finish = finishMinutes / 60
                // Example: end 1380 min plus 90 gives 1470 min, which is 24:30 and shown as 00:30.
                // Only one day is subtracted.
                if (finish >= 24)
                    finish -= 24
                val finishHours = String.format("%02d", finish.toInt())
                val finishMinutesText = String.format("%02d", finishMinutesWithoutHour.toInt())

                periodText = "$beginHours:$beginMinutesText - $finishHours:$finishMinutesText"
            }
            periods.add(periodText)
        }
        // Periods are joined with ", ".
        return periods.joinToString()
    }

    companion object {
        /** One day in millis.  */
        private val DAY_MILLIS = 1000 * 60 * 60 * 24
    }
}
