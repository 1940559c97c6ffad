/*
 * Interface of no-op progress and loading hooks, so implementers override only what they display.
 * onCallbackStart shows both indicators and onCallbackResult hides both.
 */
package com.norneno.presentation.base.view

interface LoadingView {

    fun showProgress() {}

    fun hideProgress() {}

    fun showLoading() {}

    fun hideLoading() {}

    fun onCallbackStart() {
        showProgress()
        showLoading()
    }

    fun onCallbackResult() {
        hideProgress()
        hideLoading()
    }
}
