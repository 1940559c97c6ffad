/*
 * Serves translated strings by resource entry name, falling back to the app's own resources.
 * Creating the object starts a load on the disk executor. That load first reads a disk-cached
 * translation response into the in-memory map. It goes to the network only when no cached copy
 * exists or the last sync is older than a day. The loading flag keeps a second load from starting
 * while one is still in flight.
 */
package com.norneno.domain.cart

import android.content.Context
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.TranslationsResponse
import com.norneno.domain.Globals
import com.norneno.domain.cache.ApiCache
import com.norneno.domain.cache.DiskApiCache
import com.norneno.domain.callback.BaseResultCallback
import com.norneno.domain.command.LanguageCommand
import com.norneno.domain.facade.DataFacade
import com.norneno.domain.facade.DataFacadeImpl
import com.norneno.domain.format.CalendarProvider
import com.norneno.domain.request.RequestExecutor
import com.norneno.presentation.utils.AppExecutors

/**
 * Singleton holding server-side translations synced from [LanguageCommand].
 * Keys are resource entry names. Falls back to local strings when unavailable.
 */
object StringResourceProvider {

    private val appContext: Context = Globals.instance
    private val storage: ApiCache = DiskApiCache(appContext)
    private val repository: DataFacade = DataFacadeImpl(
        appContext,
        null,
        RequestExecutor(storage),
        null,
        null
    )
    private val executor = AppExecutors()
    private val cache = mutableMapOf<String, String>()

    private var loading = false

    init { fetchRemote() }

    private fun fetchRemote() {
        // loading is cleared once a cached copy is applied, or when the network call succeeds or
        // fails.
        if (loading) return
        loading = true
        executor.diskIO().execute(RefreshTask(LanguageCommand(appContext)))
    }

    private class RefreshTask(
        private val command: LanguageCommand
    ) : Runnable {
        override fun run() {
            val key = command.cacheKey ?: return
            val cached = storage.get(TranslationsResponse::class.java, key)
            // The window is 86,400,000 ms; a sync at time T becomes stale once now passes T +
            // 86,400,000.
            val stale = SettingsPreferences.lastSyncTime + 24 * 60 * 60 * 1000L <
                CalendarProvider.now().timeInMillis
            // A cached copy is served at once; a fresh one ends the task, and a stale one still
            // triggers a background refresh while its strings stay in use.
            if (cached != null) {
                cacheResponse(cached)
                loading = false
                if (!stale) return
            }
            executor.networkIO().execute {
                val callback = BaseResultCallback<TranslationsResponse>()
                callback.setLoading(true)
                callback.setOnSuccess { response ->
                    SettingsPreferences.lastSyncTime =
                        CalendarProvider.now().timeInMillis
                    loading = false
                    cacheResponse(response)
                }
                callback.setOnError { loading = false }
                repository.execute(command, callback)
            }
        }
    }

    @Synchronized
    private fun cacheResponse(response: TranslationsResponse) {
        // A response without data leaves the previous map in place; otherwise the map is fully
        // replaced.
        val data = response.data ?: return
        cache.clear()
        cache.putAll(data)
    }

    fun getString(id: Int): String {
        // An empty map starts a new load, but this call still returns the local string.
        if (cache.isEmpty()) fetchRemote()
        return findCached(getResourceKey(id)) ?: appContext.getString(id)
    }

    /**
     * getResourceName returns "package:type/entry", so "pkg:string/personal_info_city" yields
     * "personal_info_city".
     */
    private fun getResourceKey(id: Int): String =
        appContext.resources.getResourceName(id).split("/")[1]

    /**
     * Synchronized with cacheResponse so a read never sees the map between clear and putAll.
     */
    @Synchronized
    private fun findCached(key: String) = cache[key]
}
