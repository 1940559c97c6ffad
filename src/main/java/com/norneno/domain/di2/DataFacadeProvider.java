/*
 * Dagger factory that obtains a DataFacade from DomainModule's provideDataFacade, passing five
 * dependencies taken from their providers. get resolves each provider in argument order and hands
 * the results to the static provideDataFacade. That method checks the module's result for null.
 * Callers that already hold the dependencies can use the static method and skip the providers.
 * create only wraps the constructor.
 */
package com.norneno.domain.di2;

import android.content.Context;
import com.norneno.domain.Basket;
import com.norneno.domain.facade.DataFacade;
import com.norneno.domain.favorites.FavoriteSync;
import com.norneno.domain.holder.FoodItemsStore;
import com.norneno.domain.request.RequestExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataFacadeProvider implements Factory<DataFacade> {
  /**
   * Module instance that does the actual construction; held for the factory's lifetime, not
   * resolved per call.
   */
  private final DomainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Basket> basketProvider;

  private final Provider<RequestExecutor> requestExecutorProvider;

  private final Provider<FavoriteSync> favoriteSyncProvider;

  private final Provider<FoodItemsStore> foodItemsStoreProvider;

  public DataFacadeProvider(DomainModule module, Provider<Context> contextProvider,
                            Provider<Basket> basketProvider, Provider<RequestExecutor> requestExecutorProvider,
                            Provider<FavoriteSync> favoriteSyncProvider, Provider<FoodItemsStore> foodItemsStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.basketProvider = basketProvider;
    this.requestExecutorProvider = requestExecutorProvider;
    this.favoriteSyncProvider = favoriteSyncProvider;
    this.foodItemsStoreProvider = foodItemsStoreProvider;
  }

  @Override
  public DataFacade get() {
    // Each get call resolves all five providers again and calls the module again; nothing is
    // cached in this factory.
    return provideDataFacade(module, contextProvider.get(), basketProvider.get(), requestExecutorProvider.get(), favoriteSyncProvider.get(), foodItemsStoreProvider.get());
  }

  public static DataFacadeProvider create(DomainModule module, Provider<Context> contextProvider,
                                          Provider<Basket> basketProvider, Provider<RequestExecutor> requestExecutorProvider,
                                          Provider<FavoriteSync> favoriteSyncProvider, Provider<FoodItemsStore> foodItemsStoreProvider) {
    return new DataFacadeProvider(module, contextProvider, basketProvider, requestExecutorProvider,
        favoriteSyncProvider, foodItemsStoreProvider);
  }

  public static DataFacade provideDataFacade(DomainModule instance, Context context,
                                             Basket basket, RequestExecutor requestExecutor, FavoriteSync favoriteSync,
                                             FoodItemsStore foodItemsStore) {
    // A null return from the module throws NullPointerException with this message instead of
    // passing null on.
    return Preconditions.checkNotNull(instance.provideDataFacade(context, basket, requestExecutor, favoriteSync, foodItemsStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
