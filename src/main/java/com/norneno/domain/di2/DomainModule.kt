/*
 * Dagger module that supplies the domain layer, with the disk cache feeding RequestExecutor, which
 * feeds DataFacadeImpl together with the basket, favorites sync and food store, and DataFacade in
 * turn feeds WsService. The provider methods carry no scope annotation, so Dagger builds a new
 * instance for each request.
 */
package com.norneno.domain.di2

import android.content.Context

import dagger.Provides

import com.norneno.data.ws.services.WsService
import com.norneno.domain.Basket
import com.norneno.domain.Globals
import com.norneno.domain.cache.ApiCache
import com.norneno.domain.cache.DiskApiCache
import com.norneno.domain.facade.DataFacade
import com.norneno.domain.facade.DataFacadeImpl
import com.norneno.domain.favorites.FavoriteSync
import com.norneno.domain.holder.FoodItemsStore
import com.norneno.domain.request.RequestExecutor
import com.norneno.presentation.utils.AppExecutors

/**
 * Holds the application and the basket given at construction.
 */
class DomainModule(private val application: Globals, private val basket: Basket) {

    fun getContext(): Context = application.applicationContext

    fun getBasket(): Basket = basket

    @Provides
    fun provideCacheManager(context: Context): ApiCache = DiskApiCache(context)

    @Provides
    fun provideAsyncManager(cacheManager: ApiCache): RequestExecutor =
            RequestExecutor(cacheManager)

    /**
     * Combines the context, basket, request executor, favorites sync and food store into the
     * single facade.
     */
    @Provides
    fun provideDataFacade(
            context: Context,
            basket: Basket,
            norneNoAsyncManager: RequestExecutor,
            favoriteRepository: FavoriteSync,
            foodItemsCache: FoodItemsStore
    ): DataFacade {
        return DataFacadeImpl(context, basket, norneNoAsyncManager, favoriteRepository, foodItemsCache)
    }

    /**
     * WsService gets the facade as its controller, plus executors for its work.
     */
    @Provides
    fun provideWsService(context: Context, controller: DataFacade, appExecutors: AppExecutors): WsService =
            WsService(context, controller, appExecutors)

    @Provides
    fun provideAppExecutors(): AppExecutors = AppExecutors()
}
