/*
 * Supplies ApiCache instances through Dagger's Factory interface by asking DomainModule to build
 * one from a Context that is fetched from a provider.
 */
package com.norneno.domain.di2;

import android.content.Context;
import com.norneno.domain.cache.ApiCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiCacheProvider implements Factory<ApiCache> {
  private final DomainModule module;

  private final Provider<Context> contextProvider;

  public ApiCacheProvider(DomainModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiCache get() {
    // The Context is fetched from its provider on every get() call, not once when the factory is
    // constructed.
    return provideCacheManager(module, contextProvider.get());
  }

  public static ApiCacheProvider create(DomainModule module,
                                          Provider<Context> contextProvider) {
    return new ApiCacheProvider(module, contextProvider);
  }

  /**
   * Static path that needs no factory instance; a null from the module throws NullPointerException
   * with the given message.
   */
  public static ApiCache provideCacheManager(DomainModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideCacheManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
