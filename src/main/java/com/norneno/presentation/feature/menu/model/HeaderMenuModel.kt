/*
 * Carries the values of a menu header: minimum sum, delivery time, delivery cost and free-delivery
 * minimum, the last three each paired with a show flag.
 */
package com.norneno.presentation.feature.menu.model

data class HeaderMenuModel(val minSum: Double,
                           val timeDelivery: Int, val isShowTimeDelivery: Boolean,
                           val deliveryCost: String, val isShowingDeliveryCost: Boolean,
                           val minSumFreeDelivery: Double, val isShowingMinFDeliveryCost: Boolean)
