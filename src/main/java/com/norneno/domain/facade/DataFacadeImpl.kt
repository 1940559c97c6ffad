/*
 * Implements DataFacade by forwarding commands to a RequestExecutor. Its clearing methods wipe
 * several stores in a fixed order. resetAllSettings clears the basket, the ApiProvider, the
 * preferences, the cost formatter and the widget, then calls clearCache. clearCache marks the
 * cache invalid, clears the ApiProvider and the executor cache, and resets the optional favorites
 * and food stores.
 */
package com.norneno.domain.facade

import android.content.Context
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.BaseResponse
import com.norneno.data.ws.json.ApiProvider
import com.norneno.domain.Basket
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.command.BranchCommand
import com.norneno.domain.command.RequestCommand
import com.norneno.domain.favorites.FavoriteSync
import com.norneno.domain.format.CostFormatUtility
import com.norneno.domain.holder.FoodItemsStore
import com.norneno.domain.request.RequestExecutor
import com.norneno.domain.callback.ResultCallback
import com.norneno.presentation.utils.WidgetUtils

class DataFacadeImpl(private val context: Context,
                     private val basket: Basket?,
                     private val norneNoAsyncManager: RequestExecutor,
                     private val favoriteSync: FavoriteSync?,
                     private val foodItemsStore: FoodItemsStore?) : DataFacade {
    /**
     * This only disposes pending work in the executor. Cached responses stay in place.
     */
    override fun clearMemoryCache() {
        norneNoAsyncManager.clearDisposables()
    }

    fun removeFromCache(cacheKey: String) {
        norneNoAsyncManager.removeFromCache(cacheKey)
    }

    override fun <T : BaseResponse<*>> execute(command: RequestCommand<T>) {
        // Passes a null callback, and byCache takes the interface default of true.
        execute(command, null)
    }

    override fun <T : BaseResponse<*>> execute(command: RequestCommand<T>, callback: ResultCallback<in T>?, byCache: Boolean) {
        norneNoAsyncManager.execute(command, callback, byCache)
    }

    override fun clearCache(isLogout: Boolean) {
        // During logout the cache-valid flag is left untouched. Only the in-memory stores below
        // are cleared.
        if (!isLogout) {
            try {
                SettingsPreferences.instance.isCacheValid = false
            } catch (e: NullPointerException) {
                CrashReporter.logException(e)
            }

        }

        ApiProvider.clear()
        try {
            // Any failure here is logged and swallowed, so the favorites and food stores below
            // still get reset.
            norneNoAsyncManager.clearCache()
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

        favoriteSync?.reset()
        foodItemsStore?.clear()
    }

    override fun logout() {
        // A new BranchCommand is built only to obtain its cacheKey. Only that one cached entry is
        // removed.
        removeFromCache(BranchCommand(context).cacheKey)
    }

    override fun resetAllSettings(needClearBasket: Boolean) {
        try {
            // One NullPointerException anywhere in this block skips the remaining steps. For
            // example, a failure in UserPreferences skips the cost formatter and the widget
            // update.
            if (needClearBasket) {
                basket?.clear()
            }

            ApiProvider.clear()
            LocationPreferences.instance.clear()
            SettingsPreferences.instance.clear()
            UserPreferences.instance.clear()
            CostFormatUtility.clearInstance()
            WidgetUtils.sendUpdatetWidget(context)
        } catch (e: NullPointerException) {
            CrashReporter.logException(e)
        }

        // This runs even when the block above failed. Called with isLogout false, it marks the
        // cache invalid and calls ApiProvider.clear a second time.
        clearCache()
    }

}
