/*
 * Three business fields an enum can hold: food and drink, flowers, other.
 */
package com.norneno.data.dto

enum class ActivityField {
    FOOD_AND_DRINK,
    FLOWERS,
    OTHER
}
