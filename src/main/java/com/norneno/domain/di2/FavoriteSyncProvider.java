/*
 * Dagger factory that obtains a FavoriteSync from FavoriteModule's provideFavoriteRepository. It
 * passes in a Context, a RequestExecutor and a FavoriteItemsCommand resolved from their providers.
 * Unlike DataFacadeProvider, the module call and the null check sit inline in get, with no static
 * shortcut. create only wraps the constructor.
 */
package com.norneno.domain.di2;

import android.content.Context;
import com.norneno.domain.command.FavoriteItemsCommand;
import com.norneno.domain.favorites.FavoriteSync;
import com.norneno.domain.request.RequestExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FavoriteSyncProvider implements Factory<FavoriteSync> {
  private final FavoriteModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RequestExecutor> requestExecutorProvider;

  private final Provider<FavoriteItemsCommand> favoriteItemsCommandProvider;

  public FavoriteSyncProvider(FavoriteModule module, Provider<Context> contextProvider,
                              Provider<RequestExecutor> requestExecutorProvider,
                              Provider<FavoriteItemsCommand> favoriteItemsCommandProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.requestExecutorProvider = requestExecutorProvider;
    this.favoriteItemsCommandProvider = favoriteItemsCommandProvider;
  }

  @Override
  public FavoriteSync get() {
    // Resolves the three providers in argument order on every call; a null result from the module
    // raises NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideFavoriteRepository(contextProvider.get(), requestExecutorProvider.get(), favoriteItemsCommandProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FavoriteSyncProvider create(FavoriteModule module, Provider<Context> contextProvider,
                                            Provider<RequestExecutor> requestExecutorProvider,
                                            Provider<FavoriteItemsCommand> favoriteItemsCommandProvider) {
    return new FavoriteSyncProvider(module, contextProvider, requestExecutorProvider, favoriteItemsCommandProvider);
  }
}
