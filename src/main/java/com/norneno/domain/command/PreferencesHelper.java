package com.norneno.domain.command;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PreferencesHelper implements Factory<FavoriteItemsCommand> {
  private final Provider<Context> contextProvider;

  public PreferencesHelper(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FavoriteItemsCommand get() {
    return new FavoriteItemsCommand(contextProvider.get());
  }

  public static PreferencesHelper create(Provider<Context> contextProvider) {
    return new PreferencesHelper(contextProvider);
  }
}
