/*
 * OkHttp interceptor that rewrites each outgoing request: it attaches the stored session id as a
 * session-id header when one is set and non-empty, and forces a network fetch when caching is
 * turned off.
 */
package com.norneno.data.ws.json

import com.norneno.data.location.UserPreferences
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheControlInterceptor(private val useCache: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        UserPreferences.sessionId?.takeIf { it.isNotEmpty() }?.let { builder.header("session-id", it) }
        if (!useCache) builder.cacheControl(CacheControl.FORCE_NETWORK)
        return chain.proceed(builder.build())
    }
}
