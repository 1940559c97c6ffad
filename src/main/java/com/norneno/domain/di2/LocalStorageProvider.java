package com.norneno.domain.di2;

import com.norneno.domain.holder.FoodItemsStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalStorageProvider implements Factory<FoodItemsStore> {
  private final FoodItemsCacheModule module;

  public LocalStorageProvider(FoodItemsCacheModule module) {
    this.module = module;
  }

  @Override
  public FoodItemsStore get() {
    return Preconditions.checkNotNull(module.provideFoodItemsCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocalStorageProvider create(FoodItemsCacheModule module) {
    return new LocalStorageProvider(module);
  }
}
