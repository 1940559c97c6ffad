/*
 * Lets a subclass start an activity for a result and receive the answer through lambdas rather
 * than by overriding onActivityResult. Only one request is tracked: a new call replaces the
 * request code and both callbacks. RESULT_OK passes the returned data to onResult, RESULT_CANCELED
 * calls onCanceled, and other result codes call neither.
 */
package com.norneno.presentation.base.activity

import android.app.Activity
import android.content.Intent

abstract class BaseResultActivity : BaseActivity() {

    private var pendingRequestCode: Int = 0

    private var onResultCallback: ((Intent?) -> Unit)? = null

    private var onCanceledCallback: (() -> Unit)? = null

    fun startActivityWithResult(
            intent: Intent,
            requestCode: Int,
            onResult: ((data: Intent?) -> Unit)? = null,
            onCanceled: (() -> Unit)? = null
    ) {
        pendingRequestCode = requestCode
        onResultCallback = onResult
        onCanceledCallback = onCanceled
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request codes other than the last one started are left to super and the
        // subclass.
        if (pendingRequestCode == requestCode) {
            when (resultCode) {
                Activity.RESULT_OK -> onResultCallback?.invoke(data)
                Activity.RESULT_CANCELED -> onCanceledCallback?.invoke()
            }
        }
    }
}
