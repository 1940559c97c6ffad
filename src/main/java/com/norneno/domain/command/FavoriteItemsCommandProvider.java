/*
 * Dagger factory that builds a new FavoriteItemsCommand from a freshly resolved Context on every
 * get call, with no caching. create only wraps the constructor.
 */
package com.norneno.domain.command;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FavoriteItemsCommandProvider implements Factory<FavoriteItemsCommand> {
  private final Provider<Context> contextProvider;

  public FavoriteItemsCommandProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FavoriteItemsCommand get() {
    return new FavoriteItemsCommand(contextProvider.get());
  }

  public static FavoriteItemsCommandProvider create(Provider<Context> contextProvider) {
    return new FavoriteItemsCommandProvider(contextProvider);
  }
}
