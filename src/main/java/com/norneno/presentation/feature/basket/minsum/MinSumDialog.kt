/*
 * Tells the user that the basket has not reached the minimum order sum, offering two buttons. The
 * message is built once, at construction, from the basket, the pickup flag and the bonus
 * withdrawal. Each button lambda reads listener only when it is clicked, so a listener assigned
 * after construction still receives the events.
 */
package com.norneno.presentation.feature.basket.minsum

import android.app.Dialog
import android.content.Context
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.Basket
import com.norneno.domain.cart.MenuInteractor
import com.norneno.domain.format.CostFormatUtility
import com.norneno.presentation.base.dialog.addButtonWithTitle
import com.norneno.util.createDialog
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

class MinSumDialog(context: Context, basket: Basket, private val sumManager: MenuInteractor, pickup: Boolean, bonusWithdraw: Double) {

    private val dialog: Dialog
            = context.createDialog(
            message = buildMessage(basket, pickup, bonusWithdraw)) {
        addButtonWithTitle(getLocalizedString(R.string.general_go_to_menu)) {
            listener?.onGoToMenu()
        }
        addButtonWithTitle(getLocalizedString(R.string.general_good)) {
            listener?.onGood()
        }
    }

    fun show() {
        dialog.show()
    }

    private fun buildMessage(basket: Basket, pickup: Boolean, bonusWithdraw: Double): String {
        var listForClients = ""
        // Collects the names of items whose cartSettings.minimumSum is false, giving for example
        // "Soup, Tea, ".
        for (cartItem in basket.items.filter { !it.cartSettings.minimumSum }) {
            listForClients += cartItem.name + ", "
        }

        // The shortfall is the minimum delivery sum minus the bonusBase amount; for example, 500
        // minus 350 gives 150.
        val totalSum = sumManager.minimumDeliverySum(pickup) - sumManager.bonusBase(basket, pickup, bonusWithdraw)
        val sumS = CostFormatUtility.getInstance().formatDouble(totalSum)
        // With no such items, the generic message is used.
        val message = if (listForClients.isEmpty()) {
            String.format(getLocalizedString(R.string.basket_min_sum_error), sumS)
        } else {
            // The substring drops the trailing ", ", so "Soup, Tea, " becomes "Soup, Tea".
            String.format(getLocalizedString(R.string.basket_min_sum_error_in_price), listForClients.substring(0, listForClients.length - 2), sumS)
        }
        // The bonus note is appended only when bonus settings exist and their minimumSum is false;
        // null settings leave the message unchanged.
        return if (SettingsPreferences.bonusesSettings?.minimumSum == false) {
            "$message ${getLocalizedString(R.string.basket_min_sum_error_bonuses)}"
        } else {
            message
        }
    }

    var listener: Listener? = null

    interface Listener {
        fun onGood()

        fun onGoToMenu()
    }
}
