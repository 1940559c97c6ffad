/*
 * A result callback that passes each error to an ErrorHandler bound to the given activity before
 * the base error handling runs.
 */
package com.norneno.domain.callback

import android.app.Activity
import com.norneno.domain.di.injectors.ErrorHandler

class ActivityResultCallback<T>(fragmentActivity: Activity) : BaseResultCallback<T>() {
    private val errorHandler = ErrorHandler(fragmentActivity)

    override fun onError(t: Throwable) {
        errorHandler.handleError(t)
        super.onError(t)
    }

}
