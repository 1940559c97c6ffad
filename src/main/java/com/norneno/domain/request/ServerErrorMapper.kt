/*
 * Turns the error code of a failed BaseResponse into a typed exception for ResultCallback.onError.
 * Some exceptions copy extra fields from the response. Code 18 gets a localized wait message built
 * from the response's seconds value with Globals.instance resources, so the application must have
 * finished onCreate first. A missing error object or an unlisted code becomes UnknownException
 * carrying that code, or 0.
 */
package com.norneno.domain.request

import com.norneno.data.dto.ServerErrorDto
import com.norneno.data.ws.event.BaseResponse
import com.norneno.domain.Globals
import com.norneno.domain.exception.CartNotArrayException
import com.norneno.domain.exception.ChainNotWorkException
import com.norneno.domain.exception.ClientFieldsException
import com.norneno.domain.exception.ConnectionException
import com.norneno.domain.exception.DebugErrorException
import com.norneno.domain.exception.DeprecatedApiException
import com.norneno.domain.exception.DeviceBlockedException
import com.norneno.domain.exception.FindItemException
import com.norneno.domain.exception.FindLocationException
import com.norneno.domain.exception.FindOrderInLastDaysException
import com.norneno.domain.exception.FoodNotStockException
import com.norneno.domain.exception.IncorrectPhoneException
import com.norneno.domain.exception.InfoDeliveryException
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.LimitIntervalException
import com.norneno.domain.exception.ReferralCodeNotFountException
import com.norneno.domain.exception.ReferralCodeRegistrationException
import com.norneno.domain.exception.SessionException
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.domain.exception.UnknownException
import com.norneno.domain.exception.UpdateBirthdayException
import com.norneno.domain.exception.WorkTimeException
import com.norneno.domain.exception.WrongCaptchaException
import com.norneno.domain.exception.WrongSmsCodeException
import com.norneno.domain.format.NorneNoDateFormat
import com.norneno.domain.format.CalendarProvider
import com.norneno.presentation.utils.TimeUtils
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

object ServerErrorMapper {
    fun toException(response: BaseResponse<*>): Exception {
        val dto = response.error
        // A null error object makes the subject null, which falls to else. Several codes share one
        // type, such as 4 and 14, 19 and 22, or 35 and 40.
        return when (dto?.code) {
            1 -> {
                val exception = DeviceBlockedException()
                exception.setId(response.id)
                exception.setPhone(response.phone)
                exception
            }
            3 -> ChainNotWorkException()

            2 -> DeprecatedApiException()

            4 -> FindLocationException()
            14 -> FindLocationException()
            19 -> SessionNotFountException()
            5 -> InfoDeliveryException()
            7 -> CartNotArrayException()
            // dto is non-null in this branch, so the message is just the code, for example "8".
            8 -> DebugErrorException(dto?.code.toString())
            11 -> DebugErrorException(dto?.code.toString())
            10 -> DebugErrorException(dto?.code.toString())
            6 -> DebugErrorException(dto?.code.toString())
            9 -> DebugErrorException(dto?.code.toString())
            16 -> DebugErrorException(dto?.code.toString())
            12 -> DebugErrorException(dto?.code.toString())
            42 -> DebugErrorException(dto?.code.toString())
            22 -> SessionNotFountException()
            15 -> WorkTimeException()
            21 -> ConnectionException()
            18 -> LimitIntervalException(
                    formatIntervalMessage(response.seconds)
            )
            24 -> FindOrderInLastDaysException()
            25 -> FoodNotStockException(
                    response.name!!,
                    response.stockCount,
                    response.needCount
            )
            13 -> FindItemException(
                    response.name ?: ""
            )
            17 -> InitCaptchaException()
            34 -> SessionException()
            36 -> WrongCaptchaException()
            32 -> IncorrectPhoneException()
            37 -> ClientFieldsException()
            20 -> WrongSmsCodeException()
            38 -> UpdateBirthdayException()
            39 -> ReferralCodeNotFountException()
            35, 40 -> ReferralCodeRegistrationException()
            else -> createUnknownException(dto)
        }
    }

    private fun formatIntervalMessage(message: String?): String {
        // A missing or non-numeric value falls back to 60 seconds, which reads as one minute if
        // splitTime yields 0 days, 0 hours and 1 minute.
        var intervalSeconds = message?.toLongOrNull() ?: 60L
        var days = 0
        var hours = 0
        var minutes = 0
        var seconds = 0
        // The second callback value is ignored. The branches below read whatever the callback
        // assigned; if it never ran, all values stay 0 and the seconds message is built.
        TimeUtils.splitTime(intervalSeconds) { d, _, h, m, s ->

            days = d
            hours = h
            minutes = m
            seconds = s
        }

        val resources = Globals.instance.getResources()
        // Zero days produces a today message with the largest nonzero unit, one and two days
        // produce fixed messages, and longer waits show the calendar day. If splitTime gives 0
        // days, 1 hour, 2 minutes and 5 seconds, only the hour is shown.
        return when (days) {
            0 -> {
                if (hours > 0) {
                    // getQuantityString only picks the plural form for the count; the returned
                    // pattern is then formatted with the number, so these plural resources need a
                    // placeholder.
                    val hourString = resources.getQuantityString(R.plurals.hours, hours)
                    String.format(
                            getLocalizedString(R.string.error_interval_access_today),
                            String.format(hourString, hours)
                    )
                } else {
                    if (minutes > 0) {
                        val minuteString = resources.getQuantityString(R.plurals.minutes, minutes)
                        val minutesStr = String.format(minuteString, minutes)
                        val secondsString = resources.getQuantityString(R.plurals.seconds, seconds)
                        var resultTime = minutesStr
                        // Seconds are appended only when nonzero: 2 minutes and 0 seconds yield
                        // just the minutes text, while 2 minutes and 5 seconds yield both, joined
                        // by a space.
                        if (seconds > 0) {
                            val secondsStr = String.format(secondsString, seconds)
                            resultTime = "$resultTime $secondsStr"
                        }
                        String.format(getLocalizedString(R.string.error_interval_access_today), resultTime)
                    } else {
                        val secondsString = resources.getQuantityString(R.plurals.seconds, seconds)
                        val secondsStr = String.format(secondsString, seconds)
                        String.format(
                                getLocalizedString(R.string.error_interval_access_today),
                                secondsStr
                        )
                    }
                }
            }
            1 -> getLocalizedString(R.string.error_interval_access_tomorrow)
            2 -> getLocalizedString(R.string.error_interval_access_after_tomorrow)
            else -> {
                val calendar = CalendarProvider.now()
                // The shown day is now plus the full interval, hours included, so a wait of 3 days
                // and 20 hours can land on the fourth calendar day.
                calendar.timeInMillis = calendar.timeInMillis + intervalSeconds * 1000L
                val dayTomorrow = NorneNoDateFormat.dayFormat().format(calendar.time)
                String.format(getLocalizedString(R.string.error_interval_access_day), dayTomorrow)
            }
        }
    }

    private fun createUnknownException(dto: ServerErrorDto?): Exception {
        val code = if (dto != null) dto.code else 0
        return UnknownException(code.toString())
    }
}
