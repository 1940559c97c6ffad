/*
 * Contract for a cache of API objects keyed by a string, where get gives null when nothing is
 * stored.
 */
package com.norneno.domain.cache

import java.io.IOException

interface ApiCache {
    operator fun <T> get(clazz: Class<T>, cacheKey: String): T?

    @Throws(IOException::class)
    fun <T> put(obj: T, cacheKey: String)

    @Throws(IOException::class)
    fun remove(cacheKey: String)

    @Throws(IOException::class)
    fun clear()
}
