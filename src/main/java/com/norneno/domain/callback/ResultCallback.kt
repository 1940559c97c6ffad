/*
 * Lifecycle of an asynchronous result: a start, then a success or an error, plus a loading query.
 */
package com.norneno.domain.callback

interface ResultCallback<T> {
    fun onStart()

    fun onSuccess(result: T)

    fun onError(t: Throwable)

    fun isLoading(): Boolean
}
