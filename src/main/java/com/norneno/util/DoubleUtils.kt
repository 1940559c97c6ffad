/*
 * Numeric helpers for doubles: tolerance checks, truncating, rounding and formatting amounts, with
 * decimal counts and currency labels taken from LocationPreferences.
 */
package com.norneno.util

import com.norneno.data.location.LocationPreferences
import java.math.BigDecimal
import java.math.RoundingMode

fun Double.isZero(): Boolean {
    return Math.abs(this) < 1e-5f
}

fun Double.truncateDecimals(decimals: Int = LocationPreferences.instance.currencyRound): Double {
    return try {
        // DOWN truncates toward zero: 2.789 at 2 decimals gives 2.78, and -2.789 gives -2.78. NaN
        // or infinity make valueOf throw, which yields 0.0.
        BigDecimal.valueOf(this).setScale(decimals, RoundingMode.DOWN).toDouble()
    } catch (e: Exception) {
        0.0
    }
}

fun Double.truncateBonusDecimals(decimals: Int = LocationPreferences.instance.bonusCurrencyRound): Double {
    return truncateDecimals(decimals)
}

fun Double.isWhole(): Boolean {
    // Both floor and round must be within 1e-5, so 3.000001 counts as whole while 2.999999 does
    // not, because its floor is 2.
    return Math.abs(Math.floor(this) - this) < 1e-5f && Math.abs(Math.round(this) - this) < 1e-5f
}

fun Double.formatNumber(decimals: Int = LocationPreferences.instance.currencyRound, isWholeAllowed: Boolean = true): String {
    return if (isWhole() && isWholeAllowed) {
        // Whole values print without decimals, so 5.0 prints as 5. Otherwise 2.5 with 2 decimals
        // prints 2.50, using the default locale's separator.
        String.format("%d", toLong())
    } else {
        val decimalsFormat = "%." + decimals + "f"
        String.format(decimalsFormat, this)
    }
}

fun Double.roundTo(decimals: Int = LocationPreferences.instance.currencyRound, isWholeAllowed: Boolean = true): Double {
    return if (isWhole() && isWholeAllowed) {
        toLong().toDouble()
    } else {
        // The multiplier is 10 to the power of decimals, 100 for 2. rint rounds ties to even, so
        // 0.125 becomes 12.5, then 12, then 0.12.
        val multiplier = (1..decimals).fold(1.0) { multiplier, _ -> multiplier * 10.0 }
        Math.rint(this * multiplier) / multiplier
    }
}

fun Double.formatWithBonusCurrency(): String {
    return "${formatNumber()} ${LocationPreferences.instance.bonusCurrencyText}"
}

fun Double.formatWithUnit(): String = "${formatNumber()} ${LocationPreferences.instance.currencyLabel}"
