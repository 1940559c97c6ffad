/*
 * Bottom-sheet dialog for picking a date and time between two epoch-millisecond bounds. The bounds
 * and an optional preselection are passed through newInstance as fragment arguments and read back
 * in onCreate. onViewCreated links a date wheel to a time wheel: each date change is written into
 * a shared Calendar, which is then passed to the time wheel's onDateChanged. Apply builds a
 * Calendar from both wheels and passes it to onDateSelected, while Cancel passes null. The
 * callback is cleared on dismiss, so it must be set after newInstance and before the sheet closes.
 */
package com.norneno.presentation.feature.personalinfo.dialog

import android.content.DialogInterface
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.fragment.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.format.CalendarProvider
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import ru.NorneNo.KazanParmezan.R
import java.util.Calendar

class DateTimeDialogFragment : BottomSheetDialogFragment() {

    /**
     * Epoch milliseconds taken from the arguments, zero when absent. A selectedTime of zero means
     * there is no preselection.
     */
    private var minInterval: Long = 0
    private var maxInterval: Long = 0
    private var selectedTime: Long = 0

    /**
     * Receives the chosen moment, or null on cancel. As a plain property it is not saved with the
     * fragment's state, so it is lost if the fragment is recreated.
     */
    var onDateSelected: ((Calendar?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong already returns 0 for a missing key, so the elvis only covers arguments
        // being null.
        minInterval = arguments?.getLong(KEY_MIN_INTERVAL) ?: 0
        maxInterval = arguments?.getLong(KEY_MAX_INTERVAL) ?: 0
        selectedTime = arguments?.getLong(KEY_SELECTED_TIME) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.personal_info_date_time_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (dialog?.window)?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val dateWheelPicker = view.findViewById<DateWheelPicker>(R.id.personal_info_date_wheel_picker)
        val timeWheelPicker = view.findViewById<TimeWheelPicker>(R.id.personal_info_time_wheel_picker)

        // The calendar starts at 00:00:00 of the min day. For example, a min of 14:35 on some day
        // gives that day at midnight. The date listener mutates this same object, so the time
        // wheel sees the wheel's year, month and day at hour, minute and second zero.
        val calendar = CalendarProvider.now()
        calendar.timeInMillis = minInterval
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        // Registered before the bounds and the selection are applied, so if those calls fire the
        // listener, the time wheel is updated as well.
        dateWheelPicker.setDateListener { year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            timeWheelPicker.onDateChanged(calendar)
        }
        dateWheelPicker.setMinDate(minInterval, false)
        dateWheelPicker.setMaxDate(maxInterval)

        timeWheelPicker.setMinTime(minInterval, false)
        timeWheelPicker.setMaxTime(maxInterval, false)

        // Zero is the no-selection marker written by newInstance. Otherwise both wheels jump to
        // the preselected day and hour:minute.
        if (selectedTime > 0) {
            val selectedCalendar = CalendarProvider.now()
            selectedCalendar.timeInMillis = selectedTime

            dateWheelPicker.selectDate(
                selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH),
                true
            )

            timeWheelPicker.selectTime(
                selectedCalendar.get(Calendar.HOUR_OF_DAY),
                selectedCalendar.get(Calendar.MINUTE)
            )
        } else {
            // Without a preselection, the date wheel scrolls to the min day.
            dateWheelPicker.scrollToDate(calendar, true)
        }

        view.findViewById<View>(R.id.personal_info_date_time_cancel).setOnClickListener {
            onDateSelected?.invoke(null)
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.personal_info_date_time_apply).setOnClickListener {
            // If either wheel has no value, the click does nothing and the sheet stays open.
            val date = dateWheelPicker.getDate() ?: return@setOnClickListener
            val time = timeWheelPicker.getTime() ?: return@setOnClickListener
            // set(y, m, d, h, min) leaves the seconds and milliseconds of the current time
            // untouched, so the result is exact only to the minute.
            val selectedCalendar = CalendarProvider.now()
            selectedCalendar.set(date.year, date.month, date.day, time.hour, time.minute)
            onDateSelected?.invoke(selectedCalendar)
            dismissAllowingStateLoss()
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Releases the caller's lambda once the sheet is gone.
        onDateSelected = null
    }

    /**
     * show throws IllegalStateException when the manager has already saved its state. In that case
     * the message is logged and the sheet is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            CrashReporter.log("DateTimeDialogFragment " + e.message)
        }
    }

    companion object {

        val TAG: String = DateTimeDialogFragment::class.java.simpleName

        private const val KEY_MIN_INTERVAL = "KEY_MIN_INTERVAL"
        private const val KEY_MAX_INTERVAL = "KEY_MAX_INTERVAL"
        private const val KEY_SELECTED_TIME = "KEY_SELECTED_TIME"

        /**
         * A null selectedTime is stored as 0, which is the value onViewCreated reads as no
         * preselection.
         */
        fun newInstance(minInterval: Long, maxInterval: Long, selectedTime: Long?): DateTimeDialogFragment {
            val args = Bundle()
            args.putLong(KEY_MIN_INTERVAL, minInterval)
            args.putLong(KEY_MAX_INTERVAL, maxInterval)
            args.putLong(KEY_SELECTED_TIME, if (selectedTime == null) 0 else selectedTime)
            val fragment = DateTimeDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
