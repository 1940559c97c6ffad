/*
 * Implements ResultCallback by forwarding each event first to an optional LoadingView and then to
 * an optional lambda; any unset part is skipped. The view gets onCallbackStart at start and
 * onCallbackResult on both success and error, so its loading state ends either way.
 */
package com.norneno.domain.callback

import com.norneno.presentation.base.view.LoadingView

open class BaseResultCallback<T> : ResultCallback<T> {

    private var onStart: (() -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var onSuccess: ((T) -> Unit)? = null
    /**
     * Changed only through setLoading; no callback method here alters it.
     */
    private var loading: Boolean = false
    private var view: LoadingView? = null

    fun setOnStart(onStart: (() -> Unit)?) {
        this.onStart = onStart
    }

    fun setOnError(onError: ((Throwable) -> Unit)?) {
        this.onError = onError
    }

    fun setOnSuccess(onSuccess: ((T) -> Unit)?) {
        this.onSuccess = onSuccess
    }

    fun setView(view: LoadingView?) {
        this.view = view
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun onStart() {
        view?.onCallbackStart()
        onStart?.invoke()
    }

    override fun onError(t: Throwable) {
        view?.onCallbackResult()
        onError?.invoke(t)
    }

    override fun onSuccess(result: T) {
        view?.onCallbackResult()
        onSuccess?.invoke(result)
    }

    override fun isLoading(): Boolean {
        return this.loading
    }

}
