/*
 * Holds process-wide Google Pay state: an enabled flag and a last order JSON, both readable from
 * outside but not settable. Payment requests made while disabled are only logged, and any returned
 * result data is read as a cancellation.
 */
package com.norneno.domain.googlepay

import android.content.Context
import android.content.Intent
import com.norneno.domain.cart.CrashReporter
import com.norneno.presentation.base.activity.BaseActivity
import com.google.gson.JsonObject

object GooglePayController {

    private var orderJson: JsonObject? = null
    private var enabled = false

    val isEnabled: Boolean get() = enabled
    val lastOrder: JsonObject? get() = orderJson

    fun disable(context: Context) {
        enabled = false
    }

    fun requestPayment(activity: BaseActivity, currency: String, merchantId: String,
                       gateway: String, priceMicros: Int, order: JsonObject) {
        if (enabled.not()) {
            CrashReporter.log("Request Payment when google pay disable")
            return
        }
    }

    /**
     * Request and result codes are ignored: null data gives null, and any other data gives the
     * cancellation marker.
     */
    fun parseResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
        // Любые данные результата считаются отменой
        return data?.let { "GOOGLE_PAY_CANCELLED" }
    }
}
