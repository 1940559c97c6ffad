/*
 * Prices a Basket from item sums, discounts from DiscountCalculator, delivery rules from
 * DeliveryAvailability, and bonus limits from stored settings and balance. itemTotal is the base
 * of every sum, and each discount call receives this interactor with the basket. maxBonusWithdraw
 * and bonusAccrual build on calculateTotal, which calls deliveryFee, so changing those flags
 * changes their results. Settings and balance are read again on each call.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.CartItem
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.location.UserPreferences
import com.norneno.domain.Basket
import com.norneno.util.isZero
import com.norneno.util.roundTo
import kotlin.math.min

class MenuInteractor(
    private val deliveryManager: DeliveryAvailability,
    private val discountManager: DiscountCalculator,
) {

    // withdrawFilter limits the sum to items that allow paying with bonuses
    fun calculateTotal(
        basket: Basket,
        selfDelivery: Boolean = false,
        bonusWithdraw: Double = 0.0,
        applyDiscount: Boolean = true,
        applyDelivery: Boolean = true,
        withdrawFilter: Boolean = false,
    ): Double {
        // With both flags off the total returns here, so bonusWithdraw is not subtracted either.
        // Example: items 1000, discount 100, fee 150, withdrawal 200 give 850.
        var total = if (withdrawFilter) sumWithdrawItems(basket) else sumItems(basket)
        if (!applyDiscount && !applyDelivery) return total

        if (applyDiscount) {
            total -= if (withdrawFilter) discountManager.withdrawDiscount(basket, this, selfDelivery)
                else discountManager.itemDiscount(basket, this, selfDelivery)
        }
        // Delivery is added only for non-pickup orders, so deliveryFee always sees selfDelivery as
        // false from here.
        if (applyDelivery && !selfDelivery) {
            total += deliveryFee(basket, selfDelivery, bonusWithdraw)
        }
        if (bonusWithdraw > 0) {
            total -= bonusWithdraw
        }

        return total
    }

    fun sumItems(basket: Basket): Double {
        return basket.items.sumOf { itemTotal(it) }
    }

    private fun sumWithdrawItems(basket: Basket): Double {
        return basket.items.filter { cartItem -> cartItem.bonuses?.withdraw == true }.sumOf { itemTotal(it) }
    }

    fun isBonusCoverable(basket: Basket, selfDelivery: Boolean, bonusWithdraw: Double): Boolean {
        return bonusBase(basket, selfDelivery, bonusWithdraw) >= minimumDeliverySum(selfDelivery)
    }

    fun bonusBase(basket: Basket, selfDelivery: Boolean, bonusWithdraw: Double): Double {
        var result = sumFiltered(basket) { it.cartSettings.minimumSum }
        result -= discountManager.minimumSumDiscount(basket, this, selfDelivery)
        val bonusesSettings = SettingsPreferences.getBonusesSettings()
        // Null bonus settings count as true here, so the withdrawal lowers the base unless
        // minimumSum is false.
        if (bonusesSettings?.minimumSum != false) result -= bonusWithdraw
        return result
    }

    fun minimumDeliverySum(selfDelivery: Boolean): Double {
        val regionalSettings = SettingsPreferences.getRegionalSettings()
        val pickupMinSum = regionalSettings?.pickupSettings?.minSum ?: 0.0
        // Missing pickup settings give 0.0, so pickup then has no minimum; a negative pickup
        // minimum falls back to the delivery minimum.
        return if (selfDelivery && pickupMinSum >= 0) pickupMinSum else deliveryManager.getMinOrderSum()
    }

    fun deliveryFee(
        basket: Basket,
        selfDelivery: Boolean,
        bonusWithdraw: Double
    ): Double {
        var amount = sumFiltered(basket) { it.cartSettings.freeDelivery }
        amount -= discountManager.freeDeliveryDiscount(basket, this, selfDelivery)
        val bonusesSettings = SettingsPreferences.getBonusesSettings()
        // Unlike bonusBase, null settings leave the withdrawal out here. The fee is zero once the
        // amount passes the threshold.
        if (bonusesSettings?.freeDelivery == true) amount -= bonusWithdraw
        return if (deliveryManager.isOrderAboveThreshold(amount))
            0.0 else deliveryManager.getDeliveryCost()
    }

    fun sumFiltered(basket: Basket, filter: (CartItem) -> Boolean): Double {
        return basket.items.filter(filter).sumOf { itemTotal(it) }
    }

    fun itemTotal(cartItem: CartItem): Double {
        // Modifier cost is per unit, so it is multiplied by the count too: count 2, cost 300,
        // modifiers 1×50 and 2×20 give 600 + 90 × 2 = 780.
        var total = cartItem.count * cartItem.chosenParameter.cost

        cartItem.chosenParameter.categoryModifiers?.let { modifiers ->
            total += modifiers
                .flatMap { it.modifiers ?: emptyList() }
                .sumOf { mod ->
                    mod.count * mod.cost
                }.times(cartItem.count)
        }

        return total
    }

    fun maxBonusWithdraw(basket: Basket, selfDelivery: Boolean): Double {
        val balance = UserPreferences.getBalance()
        if (balance.isZero()) return 0.0
        val balanceRounded = balance.roundTo()
        val total = calculateTotal(
            basket,
            selfDelivery,
            bonusWithdraw = 0.0,
            applyDiscount = true,
            applyDelivery = false,
            withdrawFilter = true
        )
        val bonusSettings = SettingsPreferences.getBonusesSettings()
        val maxPercent = bonusSettings?.ruleSettings?.withdraw?.items
        // A null percent allows nothing. Example: withdrawable total 1000 at 30 percent with
        // balance 500 gives 300.
        val maxWithdraw = ((maxPercent ?: 0) / 100f) * total
        return min(balanceRounded, maxWithdraw.roundTo())
    }

    fun bonusAccrual(basket: Basket, selfDelivery: Boolean, bonusWithdraw: Double): Double {
        val total = calculateTotal(basket, selfDelivery, applyDiscount = false, applyDelivery = false)
        val discount = discountManager.itemDiscount(basket, this, selfDelivery)
        val itemsPercent = SettingsPreferences.getItemsPercent()
        val percent = (itemsPercent ?: 0.0) / 100f
        // Items whose parameter bonus is zero earn a percent of their total; others earn the fixed
        // bonus per unit.
        val accrual = basket.items.filter { it.bonuses?.accrual == true }
            .map { if (it.chosenParameter.bonuses.isZero()) itemTotal(it) * percent else (it.chosenParameter.bonuses * it.count) }
            .sum()
        // A zero total skips the ratio, which would divide by zero.
        if (total.isZero()) return accrual.roundTo()
        val totalDiscounted = total - discount
        val ratio = totalDiscounted / total
        // Example: total 1000, discount 200, accrual 50 give 40, or 35 with withdrawal 100 when
        // decrease is enabled.
        return if (!SettingsPreferences.isDecreaseEnabled()) {
            (accrual * ratio).roundTo()
        } else {
            (accrual * ((totalDiscounted - bonusWithdraw) / total)).roundTo()
        }
    }
}
