/*
 * Fills a basket summary footer from its child views: item sum, discount, delivery fee, total and
 * bonus accrual, plus pickup and bonus-withdraw toggles. bind computes each figure through
 * MenuInteractor for the current pickup state and withdraw choice. It then attaches a listener
 * that reruns bind with the same arguments when either toggle changes, so each toggle change
 * recomputes every figure. Each pass ends by reporting the pickup state and the withdraw amount to
 * the caller's callbacks.
 */
package com.norneno.presentation.feature.basket.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.domain.Basket
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.MenuInteractor
import com.norneno.domain.format.CostFormatUtility
import com.norneno.util.findViewLazy
import com.norneno.util.formatNumber
import com.norneno.util.getLocalizedString
import com.norneno.util.setVisibleOrGone
import ru.NorneNo.KazanParmezan.R

class BasketFooterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val pickupView: CompoundButton by findViewLazy(R.id.basket_footer_pickup)
    private val bonusView: CompoundButton by findViewLazy(R.id.basket_footer_bonus)
    private val sumTextView: TextView by findViewLazy(R.id.basket_footer_sum)
    private val discountTextView: TextView by findViewLazy(R.id.basket_footer_discount)
    private val deliveryTextView: TextView by findViewLazy(R.id.basket_footer_delivery)
    private val totalTextView: TextView by findViewLazy(R.id.basket_footer_total)
    private val accrualTextView: TextView by findViewLazy(R.id.basket_footer_accrual)

    fun bind(basket: Basket, deliveryManager: DeliveryAvailability, sumManager: MenuInteractor,
             onPickup: (Boolean) -> Unit, onWithdraw: (Double) -> Unit) {
        // Cleared first and reattached at the end, so each toggle holds exactly one listener bound
        // to the latest arguments.
        pickupView.setOnCheckedChangeListener(null)
        bonusView.setOnCheckedChangeListener(null)

        val pickup = pickupView.isChecked
        val maxWithdraw = sumManager.maxBonusWithdraw(basket, pickup)
        setVisibleOrGone(bonusView, maxWithdraw > 0)
        // Withdraw is all or nothing: the full maximum when the switch is on and the maximum is
        // positive, else 0.0; e.g. a maximum of 150.0 with the switch on gives 150.0.
        val withdraw = if (bonusView.isChecked && maxWithdraw > 0) maxWithdraw else 0.0

        val sum = sumManager.sumItems(basket)
        // Discount is the item sum minus the total without delivery, e.g. 1000 - 900 = 100, and it
        // is shown only when above 0.
        val discount = sum - sumManager.calculateTotal(basket, pickup, applyDelivery = false)
        val delivery = sumManager.deliveryFee(basket, pickup, withdraw)
        val accrual = sumManager.bonusAccrual(basket, pickup, withdraw)

        bonusView.text = format(R.string.basket_footer_bonus, cost(maxWithdraw))
        sumTextView.text = format(R.string.basket_footer_sum, cost(sum))
        discountTextView.text = format(R.string.basket_footer_discount, cost(discount))
        setVisibleOrGone(discountTextView, discount > 0)
        deliveryTextView.text = format(R.string.basket_footer_delivery, cost(delivery))
        // The fee text is set either way but shows only for non-pickup orders with paid delivery.
        setVisibleOrGone(deliveryTextView, !pickup && deliveryManager.isPaidDelivery())
        totalTextView.text = format(R.string.basket_footer_total, cost(sumManager.calculateTotal(basket, pickup, withdraw)))
        // Accrual is formatted as a plain number, not as a cost.
        accrualTextView.text = format(R.string.basket_footer_accrual, accrual.formatNumber())
        setVisibleOrGone(accrualTextView, accrual > 0)

        // The rebind reuses the same basket and managers but recomputes from them, so later basket
        // changes show up on the next toggle.
        val rebind = CompoundButton.OnCheckedChangeListener { _, _ -> bind(basket, deliveryManager, sumManager, onPickup, onWithdraw) }
        pickupView.setOnCheckedChangeListener(rebind)
        bonusView.setOnCheckedChangeListener(rebind)

        // Both callbacks fire on every bind, including each rebind triggered by a toggle.
        onPickup(pickup)
        onWithdraw(withdraw)
    }

    private fun cost(value: Double) = CostFormatUtility.getInstance().formatCost(value)

    /**
     * The localized string is the format pattern, with the formatted value as its only argument.
     */
    private fun format(res: Int, value: String) = String.format(getLocalizedString(res), value)
}
