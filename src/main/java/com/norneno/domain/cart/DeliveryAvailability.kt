package com.norneno.domain.cart

import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTimeDay
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.domain.format.CalendarProvider
import com.norneno.domain.format.TimePeriodChecker
import java.util.Calendar

/**
 * Проверка доступности способов получения и условий доставки для выбранного района.
 * Принимает данные города, района и информацию о доставке.
 */
class DeliveryAvailability(
    private val city: City,
    private val district: District,
    private val deliveryInfo: DeliveryInfo
) {

    /** Доступность доставки: период района + редирект на другой район */
    fun isDeliveryAvailable(calendar: Calendar = CalendarProvider.now()): Boolean {
        // This is a zero-based index, Monday = 0 … Sunday = 6. days is indexed directly, so it
        // must hold seven entries or this throws.
        val dayOfWeek = getDayOfWeekIndex(calendar) - 1
        val workTimeDay = district.workTime.days[dayOfWeek]
        val isAvailable = TimePeriodChecker.isInPeriods(workTimeDay.periods, calendar)
        // The redirect is consulted only when the district itself is closed. A redirectDistrictId
        // of 0 means no redirect.
        if (isAvailable || district.redirectDistrictId == 0) return isAvailable
        return checkRedirectDistrict(calendar, dayOfWeek, district.redirectDistrictId)
    }

    /** Проверка доступности района редиректа в тот же день */
    private fun checkRedirectDistrict(
        calendar: Calendar,
        dayOfWeek: Int,
        districtId: Int
    ): Boolean {
        // A missing redirect district or day counts as closed, not as an error.
        val district = city.districts?.firstOrNull { it.id == districtId } ?: return false
        val workTimeDay = district.workTime.days.getOrNull(dayOfWeek) ?: return false
        return TimePeriodChecker.isInPeriods(workTimeDay.periods, calendar)
    }

    /** Доступность самовывоза: хотя бы один адрес открыт в целевой день */
    fun isPickupAvailable(calendar: Calendar = CalendarProvider.now()): Boolean {
        // With no pickup addresses configured, pickup is unavailable.
        val addresses = city.pickupAddresses ?: return false
        return addresses.any { isPickupAddressOpen(it, calendar) }
    }

    /**
     * A null address, or one without that day, uses the district schedule.
     */
    fun isPickupAddressOpen(
        address: PickupAddress?,
        calendar: Calendar = CalendarProvider.now()
    ): Boolean = TimePeriodChecker.isInPeriods(getWorkDay(calendar, address).periods, calendar)

    /** Склеенный период работы в целевой день: адреса самовывоза или района */
    fun getDeliveryPeriod(
        calendar: Calendar = CalendarProvider.now(),
        pickupAddress: PickupAddress? = null
    ): TimePeriod {
        val dayOfWeek = getDayOfWeekIndex(calendar) - 1
        // The address schedule wins when it has this day. Otherwise the district's glued period is
        // used.
        val addressTimesGlued = pickupAddress?.workTime?.daysGlued?.getOrNull(dayOfWeek)
        if (addressTimesGlued != null) return addressTimesGlued
        return district.workTime.daysGlued[dayOfWeek]
    }

    /** Расписание дня целиком: адреса самовывоза или района */
    fun getWorkDay(
        calendar: Calendar = CalendarProvider.now(),
        pickupAddress: PickupAddress? = null
    ): WorkTimeDay {
        val dayOfWeek = getDayOfWeekIndex(calendar) - 1
        val addressTimes = pickupAddress?.workTime?.days?.getOrNull(dayOfWeek)
        if (addressTimes != null) return addressTimes
        return district.workTime.days[dayOfWeek]
    }

    /** Номер дня недели: понедельник = 1, воскресенье = 7 */
    private fun getDayOfWeekIndex(calendar: Calendar): Int {
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        // DAY_OF_WEEK is Sunday = 1 … Saturday = 7, so shifting gives Monday = 1 … Sunday = 7,
        // e.g. TUESDAY (3) → 2.
        return if (dayOfWeek != Calendar.SUNDAY) dayOfWeek - 1 else 7
    }

    fun isPaidDelivery(): Boolean = deliveryInfo.isNotFreeDelivery

    fun getFreeDeliveryMinSum(): Double = deliveryInfo.minSumFreeDelivery

    fun getDeliveryCost(): Double = deliveryInfo.deliveryCost

    /** Минимальная сумма заказа: обычная или экстра (в экстра-день и период) */
    fun getMinOrderSum(): Double = if (isExtraMinSumApplicable(deliveryInfo)) {
        deliveryInfo.extraSum
    } else {
        deliveryInfo.minSumOrder
    }

    private fun isExtraMinSumApplicable(deliveryInfo: DeliveryInfo): Boolean {
        if (!deliveryInfo.isExtraMinSum) return false
        // This uses the 1-based index (Monday = 1), unlike the schedule lookups, so extraSumDays
        // holds 1..7. It always checks the current time.
        val dayOfWeek = getDayOfWeekIndex(CalendarProvider.now())
        val isExtraDay = deliveryInfo.extraSumDays?.contains(dayOfWeek) == true
        return isExtraDay && TimePeriodChecker.isNowInPeriods(deliveryInfo.extraDayPeriods!!)
    }

    /** Время доставки: обычное или экстра (в экстра-период) */
    fun getDeliveryTime(): Int = if (isExtraTimeApplicable(deliveryInfo)) {
        deliveryInfo.extraTimeDelivery
    } else {
        deliveryInfo.timeDelivery
    }

    private fun isExtraTimeApplicable(deliveryInfo: DeliveryInfo): Boolean =
        deliveryInfo.isExtraTime && TimePeriodChecker.isNowInPeriods(deliveryInfo.extraTimeDeliveryPeriods)

    /**
     * Бесплатна ли доставка для суммы [price]: доставка не платная ИЛИ
     * минимум бесплатной доставки задан (не меньше 1) и не превышает [price].
     */
    fun isOrderAboveThreshold(price: Double): Boolean {
        // A threshold below 1 means paid delivery is never waived. With a threshold of 1500, price
        // 1499 → false and 1500 → true.
        if (!isPaidDelivery()) return true
        val minSumFreeDelivery = deliveryInfo.minSumFreeDelivery
        return minSumFreeDelivery >= 1 && minSumFreeDelivery <= price
    }
}
