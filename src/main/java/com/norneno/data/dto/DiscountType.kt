/*
 * Two discount kinds, FIXED and PERCENT, as a plain enum.
 */
package com.norneno.data.dto

enum class DiscountType {
    FIXED,
    PERCENT
}
