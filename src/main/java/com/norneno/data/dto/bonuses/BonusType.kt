/*
 * Kinds of bonus operations that BonusReport.type can hold.
 */
package com.norneno.data.dto.bonuses

enum class BonusType {
    ITEMS,
    FEEDBACK,
    REGISTRATION,
    BIRTHDAY,
    PROMO_CODE
}
