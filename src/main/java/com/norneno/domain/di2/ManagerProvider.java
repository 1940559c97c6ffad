package com.norneno.domain.di2;

import android.content.Context;
import com.norneno.domain.command.FavoriteItemsCommand;
import com.norneno.domain.favorites.FavoriteSync;
import com.norneno.domain.request.RequestExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ManagerProvider implements Factory<FavoriteSync> {
  private final FavoriteModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RequestExecutor> domainRepositoryProvider;

  private final Provider<FavoriteItemsCommand> dependencyProvider;

  public ManagerProvider(FavoriteModule module, Provider<Context> contextProvider,
                         Provider<RequestExecutor> domainRepositoryProvider,
                         Provider<FavoriteItemsCommand> dependencyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.domainRepositoryProvider = domainRepositoryProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public FavoriteSync get() {
    return Preconditions.checkNotNull(module.provideFavoriteRepository(contextProvider.get(), domainRepositoryProvider.get(), dependencyProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ManagerProvider create(FavoriteModule module, Provider<Context> contextProvider,
                                       Provider<RequestExecutor> domainRepositoryProvider,
                                       Provider<FavoriteItemsCommand> dependencyProvider) {
    return new ManagerProvider(module, contextProvider, domainRepositoryProvider, dependencyProvider);
  }
}
