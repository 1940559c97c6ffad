/*
 * Dagger module that builds the favorites sync as a FavoriteSyncManager on top of the shared
 * request executor and the favorite items command.
 */
package com.norneno.domain.di2

import android.content.Context

import dagger.Provides

import com.norneno.domain.command.FavoriteItemsCommand
import com.norneno.domain.favorites.FavoriteSync
import com.norneno.domain.favorites.FavoriteSyncManager
import com.norneno.domain.request.RequestExecutor

class FavoriteModule {

    /**
     * This provider is unscoped, so each injection gets a new manager.
     */
    @Provides
    fun provideFavoriteRepository(
        context: Context,
        norneNoAsyncManager: RequestExecutor,
        favoriteItems: FavoriteItemsCommand
    ): FavoriteSync {
        return FavoriteSyncManager(context, norneNoAsyncManager, favoriteItems)
    }
}
