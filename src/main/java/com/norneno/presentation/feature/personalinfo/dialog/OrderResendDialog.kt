/*
 * Wraps a non-cancelable dialog that asks to resend the order. Its repeat button calls onRetry,
 * and its cancel button has an empty handler.
 */
package com.norneno.presentation.feature.personalinfo.dialog

import android.app.Dialog
import android.content.Context
import com.norneno.presentation.base.dialog.addButtonWithResId
import com.norneno.presentation.base.dialog.addCancelButton
import com.norneno.util.createDialog
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

class OrderResendDialog(context: Context) {

    /**
     * Built once at construction. onRetry is read only when the button is pressed, so it can be
     * assigned after construction.
     */
    private val dialog: Dialog = context.createDialog(message = getLocalizedString(R.string.personal_info_order_resend), cancelable = false) {
        addButtonWithResId(R.string.general_repeat) { onRetry?.invoke() }
        addCancelButton {}
    }

    var onRetry: (() -> Unit)? = null

    fun showDialog() {
        dialog.show()
    }
}
