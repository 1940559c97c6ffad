/*
 * Dagger Factory that exposes the Context held by DomainModule; ApiCacheProvider and
 * WsServiceProvider take a Context through Provider<Context>.
 */
package com.norneno.domain.di2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  private final DomainModule module;

  public ContextProvider(DomainModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Fails fast with NullPointerException if getContext returns null.
    return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextProvider create(DomainModule module) {
    return new ContextProvider(module);
  }
}
