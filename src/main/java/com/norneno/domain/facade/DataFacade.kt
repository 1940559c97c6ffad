/*
 * Defines the domain entry point for running request commands through a cache-aware executor, and
 * for clearing caches, logging out and resetting stored settings.
 */
package com.norneno.domain.facade

import com.norneno.data.ws.event.BaseResponse
import com.norneno.domain.command.RequestCommand
import com.norneno.domain.callback.ResultCallback

interface DataFacade {

    fun clearMemoryCache()

    fun <T : BaseResponse<*>> execute(command: RequestCommand<T>)

    /**
     * These default values apply to every implementation, because Kotlin overrides cannot declare
     * defaults of their own.
     */
    fun <T : BaseResponse<*>> execute(command: RequestCommand<T>, callback: ResultCallback<in T>?, byCache: Boolean = true)

    fun clearCache(isLogout: Boolean = false)

    fun logout()

    fun resetAllSettings(needClearBasket: Boolean = true)
}
