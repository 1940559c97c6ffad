/*
 * Stock failure carrying the food name, also used as message, with available and requested counts.
 */
package com.norneno.domain.exception

class FoodNotStockException(
    val foodName: String,
    val availableCount: Int,
    val requestedCount: Int
) : Exception(foodName)
