/*
 * Supplies list titles for payment options: cash gets a localized label, two known card names map
 * to localized labels, and any other name shows unchanged.
 */
package com.norneno.presentation.feature.personalinfo.adapter

import android.content.Context
import com.norneno.data.dto.payment.Payment
import com.norneno.presentation.base.adapter.BaseListAdapter
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

class PaymentAdapter(context: Context, data: List<Payment>) : BaseListAdapter<Payment>(context, data) {
    override fun getTitle(t: Payment): String {
        // Cash is checked before the name, so a cash entry never shows its own name.
        if (t.isCash) {
            return getLocalizedString(R.string.payment_cash)
        }
        return when (t.name) {
            "Visa/MasterCard(Online)" -> {
                getLocalizedString(R.string.payment_card_online)
            }
            "Visa/MasterCard(Courier)" -> {
                getLocalizedString(R.string.payment_card_courier)
            }
            else -> {
                t.name
            }
        }
    }
}
