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

public final class InteractorProvider implements Factory<DataFacade> {
  private final DomainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Basket> domainProvider;

  private final Provider<RequestExecutor> domainRepositoryProvider;

  private final Provider<FavoriteSync> managerProvider;

  private final Provider<FoodItemsStore> localStorageProvider;

  public InteractorProvider(DomainModule module, Provider<Context> contextProvider,
                            Provider<Basket> domainProvider, Provider<RequestExecutor> domainRepositoryProvider,
                            Provider<FavoriteSync> managerProvider, Provider<FoodItemsStore> localStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.domainProvider = domainProvider;
    this.domainRepositoryProvider = domainRepositoryProvider;
    this.managerProvider = managerProvider;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public DataFacade get() {
    return provideInteractor(module, contextProvider.get(), domainProvider.get(), domainRepositoryProvider.get(), managerProvider.get(), localStorageProvider.get());
  }

  public static InteractorProvider create(DomainModule module, Provider<Context> contextProvider,
                                          Provider<Basket> domainProvider, Provider<RequestExecutor> domainRepositoryProvider,
                                          Provider<FavoriteSync> managerProvider, Provider<FoodItemsStore> localStorageProvider) {
    return new InteractorProvider(module, contextProvider, domainProvider, domainRepositoryProvider,
        managerProvider, localStorageProvider);
  }

  public static DataFacade provideInteractor(DomainModule instance, Context context,
                                             Basket domain, RequestExecutor domainRepository, FavoriteSync manager,
                                             FoodItemsStore localStorage) {
    return Preconditions.checkNotNull(instance.provideWebSocketController(context, domain, domainRepository, manager, localStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
