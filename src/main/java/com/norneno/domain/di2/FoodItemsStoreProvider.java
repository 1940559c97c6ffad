/*
 * Dagger Factory that supplies a FoodItemsStore from FoodItemsCacheModule, not DomainModule,
 * through that module's provideFoodItemsCache method.
 */
package com.norneno.domain.di2;

import com.norneno.domain.holder.FoodItemsStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FoodItemsStoreProvider implements Factory<FoodItemsStore> {
  private final FoodItemsCacheModule module;

  public FoodItemsStoreProvider(FoodItemsCacheModule module) {
    this.module = module;
  }

  @Override
  public FoodItemsStore get() {
    // Each get() asks the module again; a null store throws NullPointerException with the given
    // message.
    return Preconditions.checkNotNull(module.provideFoodItemsCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FoodItemsStoreProvider create(FoodItemsCacheModule module) {
    return new FoodItemsStoreProvider(module);
  }
}
