package com.norneno.domain.cart

import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

/**
 * Заголовок действия заказа: известные коды берутся из строковых ресурсов,
 * остальные — через [OrderStatusHelper.getStatusText].
 */
object OrderActionTitles {

    fun getActionTitle(action: String): String? {
        val titleRes = when (action) {
            "not_processed" -> R.string.order_action_not_processed
            "part_refund" -> R.string.order_action_part_refund
            else -> null
        }
        // Codes without a local string are delegated to OrderStatusHelper.getStatusText.
        return titleRes?.let(::getLocalizedString) ?: OrderStatusHelper.getStatusText(action)
    }
}
