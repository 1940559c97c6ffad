/*
 * Runs a RequestCommand on the io scheduler and delivers its result to a ResultCallback on the
 * main thread, with ApiCache as an optional layer in front of the network. A cached copy is read
 * first and its timestamp is handed to the command; a response flagged isCache means the cached
 * copy is reused, while fresh successful responses are written back. Every subscription goes into
 * one CompositeDisposable, which clearDisposables cancels.
 */
package com.norneno.domain.request

import android.annotation.SuppressLint
import com.norneno.data.ws.event.BaseResponse
import com.norneno.domain.command.RequestCommand
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.cache.ApiCache
import com.norneno.domain.callback.ResultCallback
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Completable
import java.io.IOException
import java.util.concurrent.Callable

class RequestExecutor(private val cacheManager: ApiCache) {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    fun clearDisposables() {
        disposables.clear()
    }

    fun clearCache() {
        cacheManager.clear();
    }

    /**
     * Fire-and-forget on the io scheduler; with no error callback, a failing remove goes to the
     * RxJavaPlugins error handler.
     */
    fun removeFromCache(cacheKey: String) {
        Completable.fromCallable(object : Callable<Unit> {
            override fun call() {
                cacheManager.remove(cacheKey);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe()
    }
    
    @SuppressLint("CheckResult")
    fun <T : BaseResponse<*>> execute(command: RequestCommand<T>, callback: ResultCallback<in T>?, cache: Boolean = true) {
        callback?.onStart()
        Observable.create(object : ObservableOnSubscribe<T> {
            @Throws(IOException::class)
            override fun subscribe(emitter: ObservableEmitter<T>) {
                val cacheKey = command.cacheKey
                var resultCache: T? = null

                // Any exception from the cache read counts as a miss; cache=false skips the read
                // entirely.
                if (cacheKey != null && cache) {
                    try {
                        resultCache = cacheManager.get<T>(command.resultClass, cacheKey)
                    } catch (ignored: Exception) {
                    }
                }
                val isLoading = callback?.isLoading() ?: false
                if (resultCache != null) {
                    // A loading callback gets the cached copy at once, before the network call;
                    // otherwise the copy is held back until the server answers with isCache.
                    if (isLoading) {
                        emitter.onNext(resultCache)
                    }
                    command.timestamp = resultCache.timestampMillis
                }

                if (!cache) {
                    command.timestamp = 0
                }

                var response: T?
                try {
                    response = command.execute()
                } catch (ex: Exception) {
                    // Every exception from execute, not only network failures, reaches the
                    // callback as NoInternetException, and nothing is stored.
                    emitter.onError(NoInternetException())
                    return
                }

                storeResponse(response, command)
                // On isCache with no cached copy, or with one that was already emitted, nothing is
                // sent, so the callback gets neither onSuccess nor onError.
                if (response!!.isCache) {
                    if (resultCache != null && !isLoading) {
                        emitter.onNext(resultCache)
                    }
                } else {
                    if (response.hasError()) {
                        emitter.onError(ServerErrorMapper.toException(response))
                    } else {
                        emitter.onNext(response)
                    }
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Consumer<io.reactivex.disposables.Disposable> {
                    override fun accept(disposable: io.reactivex.disposables.Disposable) {
                        disposables.add(disposable)
                    }
                })
                .subscribe(ResultConsumer(callback), ErrorConsumer(callback))

    }

    /**
     * Only fresh, error-free responses that have a cache key are stored, and this happens even
     * when execute was called with cache=false.
     */
    private fun <T : BaseResponse<*>> storeResponse(response: T?, command: RequestCommand<T>) {
        if (!response!!.isCache && !response.hasError()) {
            val cacheKey = command.cacheKey
            if (cacheKey != null)
                cacheManager.put(response, cacheKey)
        }
    }

    /**
     * With a null callback, both consumers drop results and errors.
     */
    private class ResultConsumer<T : BaseResponse<*>>(
            private val resultCallback: ResultCallback<in T>?
    ) : Consumer<T> {

        override fun accept(result: T) {
            notifySuccess(result)
        }

        private fun notifySuccess(result: T) {
            resultCallback?.onSuccess(result)
        }
    }

    private class ErrorConsumer<T>(private val resultCallback: ResultCallback<in T>?) : Consumer<Throwable> {

        override fun accept(error: Throwable) {
            resultCallback?.onError(error)
        }
    }

}
