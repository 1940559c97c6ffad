/*
 * Dagger module that binds FoodItemsStore to a new FoodItemsStoreImpl.
 */
package com.norneno.domain.di2

import dagger.Provides

import com.norneno.domain.holder.FoodItemsStore
import com.norneno.domain.holder.FoodItemsStoreImpl

class FoodItemsCacheModule {

    /**
     * Unscoped, so each request receives its own new store.
     */
    @Provides
    fun provideFoodItemsCache(): FoodItemsStore = FoodItemsStoreImpl()
}
