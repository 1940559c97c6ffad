/*
 * Works out a basket's discount amount from the regional settings in SettingsPreferences, which
 * are read fresh on every call. Each public method chooses basket items with its own predicate,
 * gets their total from the MenuInteractor, and passes that total to combinedDiscount.
 * combinedDiscount applies the item percentage and, when combined is true, also the pickup
 * discount. When combined is false, only the item percentage counts.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.DiscountType
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.Basket
import com.norneno.util.truncateDecimals
import kotlin.math.max

class DiscountCalculator {

    /**
     * Counts only items that allow a discount and are flagged for the minimum-sum rule.
     */
    fun minimumSumDiscount(basket: Basket, sumManager: MenuInteractor, combined: Boolean): Double {
        val sum = sumManager.sumFiltered(basket) { item ->
            item.cartSettings.discount && item.cartSettings.minimumSum
        }
        return combinedDiscount(sum, combined)
    }

    fun freeDeliveryDiscount(basket: Basket, sumManager: MenuInteractor, combined: Boolean): Double {
        val sum = sumManager.sumFiltered(basket) { item ->
            item.cartSettings.discount && item.cartSettings.freeDelivery
        }
        return combinedDiscount(sum, combined)
    }

    /**
     * A null bonuses object fails the predicate, so that item is left out of the sum.
     */
    fun withdrawDiscount(basket: Basket, sumManager: MenuInteractor, combined: Boolean): Double {
        val sum = sumManager.sumFiltered(basket) { item ->
            item.cartSettings.discount && item.bonuses?.withdraw == true
        }
        return combinedDiscount(sum, combined)
    }

    fun itemDiscount(basket: Basket, sumManager: MenuInteractor, combined: Boolean): Double {
        val sum = sumManager.sumFiltered(basket) { it.cartSettings.discount }
        return combinedDiscount(sum, combined)
    }

    /**
     * Example: sum 1000, item discount 10% gives 100, pickup 5% gives 50; summed gives 150,
     * otherwise max gives 100.
     */
    private fun combinedDiscount(sum: Double, combined: Boolean): Double {
        // An empty match returns zero before any settings are read, so a fixed pickup amount is
        // never granted on nothing.
        if (sum == 0.0) return 0.0
        val itemDiscount = itemsDiscountAmount(sum)
        if (!combined) return itemDiscount

        val pickupDiscount = pickupDiscountAmount(sum)
        val result = if (isPickupDiscountSummed()) {
            itemDiscount + pickupDiscount
        } else {
            max(itemDiscount, pickupDiscount)
        }
        // The discount never exceeds the discounted sum itself
        return if (result > sum) sum else result
    }

    private fun itemsDiscountAmount(matchedSum: Double): Double {
        // A missing regional setting or item percent counts as 0%, so the item discount becomes
        // 0.0.
        val discountPercent = SettingsPreferences.instance.regionalSettings
            ?.items
            ?.discount
            ?: 0.0
        return (matchedSum * (discountPercent / 100)).truncateDecimals()
    }

    private fun pickupDiscountAmount(matchedSum: Double): Double {
        val discountSettings = SettingsPreferences.instance.regionalSettings
            ?.pickupSettings
            ?.discount
        val minimumSum = discountSettings?.fromSum ?: 0.0
        // With no pickup settings the threshold is 0.0, so the null settings reach the let below
        // and yield 0.0.
        if (matchedSum < minimumSum) return 0.0

        return discountSettings
            ?.let { discount ->
                if (discount.type == DiscountType.FIXED) {
                    discount.amount.truncateDecimals()
                } else {
                    (matchedSum * (discount.amount / 100)).truncateDecimals()
                }
            }
            ?: 0.0
    }

    private fun isPickupDiscountSummed(): Boolean {
        // The result is false unless the flag is present and true, so missing settings fall back
        // to max().
        return SettingsPreferences.instance.regionalSettings
            ?.pickupSettings
            ?.discount
            ?.isSummation == true
    }
}
