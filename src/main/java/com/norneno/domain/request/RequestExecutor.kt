package com.norneno.domain.request

import android.annotation.SuppressLint
import com.norneno.data.ws.event.BaseResponse
import com.norneno.domain.command.RequestCommand
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.cache.ApiCache
import com.norneno.domain.callback.ResultCallback
import io.reactivex.c.d
import io.reactivex.c_2
import io.reactivex.d_2
import io.reactivex.e_2
import io.reactivex.i
import java.io.IOException
import java.util.concurrent.Callable

class RequestExecutor(private val cacheManager: ApiCache) {

    private val disposables = io.reactivex.b.a_2()

    fun clearDisposables() {
        disposables.c()
    }

    fun clearCache() {
        cacheManager.clear();
    }

    fun removeFromCache(cacheKey: String) {
        i.a(object : Callable<Unit> {
            override fun call() {
                cacheManager.remove(cacheKey);
            }
        })
                .a(io.reactivex.f.a_2.a())
                .a()
    }
    
    @SuppressLint("CheckResult")
    fun <T : BaseResponse<*>> execute(command: RequestCommand<T>, callback: ResultCallback<in T>?, cache: Boolean = true) {
        callback?.onComplete()
        c_2.a(object : e_2<T> {
            @Throws(IOException::class)
            override fun a(emitter: d_2<T>) {
                val cacheKey = command.cacheKey
                var resultCache: T? = null

                if (cacheKey != null && cache) {
                    try {
                        resultCache = cacheManager.get<T>(command.resultClass, cacheKey)
                    } catch (ignored: Exception) {
                    }
                }
                val isLoading = callback?.isLoading ?: false
                if (resultCache != null) {
                    if (isLoading) {
                        emitter.a(resultCache)
                    }
                    command.setTimestamp(resultCache.timestampMillis)
                }

                if (!cache) {
                    command.setTimestamp(0)
                }

                var response: T?
                try {
                    response = command.execute()
                } catch (ex: Exception) {
                    emitter.a(NoInternetException())
                    return
                }

                storeResponse(response, command)
                if (response!!.isCache) {
                    if (resultCache != null && !isLoading) {
                        emitter.a(resultCache)
                    }
                } else {
                    if (response.hasError()) {
                        emitter.a(ServerErrorMapper.toException(response))
                    } else {
                        emitter.a(response)
                    }
                }
            }
        })
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.a.b.a_2.a())
                .a(object : d<io.reactivex.b.b_2> {
                    override fun a(disposable: io.reactivex.b.b_2) {
                        disposables.a(disposable)
                    }
                })
                .a(ResultConsumer(callback), ErrorConsumer(callback))

    }

    private fun <T : BaseResponse<*>> storeResponse(response: T?, command: RequestCommand<T>) {
        if (!response!!.isCache && !response.hasError()) {
            val cacheKey = command.cacheKey
            if (cacheKey != null)
                cacheManager.put(response, cacheKey)
        }
    }

    private class ResultConsumer<T : BaseResponse<*>>(
            private val resultCallback: ResultCallback<in T>?
    ) : d<T> {

        override fun a(result: T) {
            notifySuccess(result)
        }

        private fun notifySuccess(result: T) {
            resultCallback?.onSuccess(result)
        }
    }

    private class ErrorConsumer<T>(private val resultCallback: ResultCallback<in T>?) : d<Throwable> {

        override fun a(error: Throwable) {
            resultCallback?.onError(error)
        }
    }

}
