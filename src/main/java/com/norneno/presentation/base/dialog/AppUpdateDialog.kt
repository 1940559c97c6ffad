/*
 * Shows a message dialog with one refresh button that opens the app's store page in whichever app
 * handles the link. When isForce is set, the dialog cannot be cancelled and the button does not
 * dismiss it, so the prompt stays on screen after the store is opened.
 */
package com.norneno.presentation.base.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.norneno.domain.cart.CrashReporter
import com.norneno.util.createDialog
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

class AppUpdateDialog(context: Context, message: String, private val isForce: Boolean) {

    constructor(context: Context, messageResId: Int, isForce: Boolean) :
            this(context, getLocalizedString(messageResId), isForce)

    private val dialog: Dialog = context.createDialog(
        message = message,
        cancelable = !isForce,
    ) {

        addButtonWithTitle(getLocalizedString(R.string.general_refresh), dismiss = !isForce) {
            // The store link is built from the package name, so an empty name skips opening it.
            if (context.packageName.isNullOrEmpty().not()) {
                openPlayStore(context)
            }
        }
    }

    fun show() {
        dialog.show()
    }

    private fun openPlayStore(context: Context) {
        try {
            val url = "https://play.google.com/store/apps/details?id=${context.packageName}"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CrashReporter.logException(e)
            Toast.makeText(context, R.string.error_not_found_application, Toast.LENGTH_SHORT).show()
        }
    }
}
