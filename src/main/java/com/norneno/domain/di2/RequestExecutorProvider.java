/*
 * Dagger factory that builds a RequestExecutor through DomainModule's provideAsyncManager, using
 * an ApiCache from its provider. get delegates to the static provideAsyncManager, which a caller
 * already holding an ApiCache can call directly. create only wraps the constructor.
 */
package com.norneno.domain.di2;

import com.norneno.domain.cache.ApiCache;
import com.norneno.domain.request.RequestExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RequestExecutorProvider implements Factory<RequestExecutor> {
  private final DomainModule module;

  private final Provider<ApiCache> apiCacheProvider;

  public RequestExecutorProvider(DomainModule module, Provider<ApiCache> apiCacheProvider) {
    this.module = module;
    this.apiCacheProvider = apiCacheProvider;
  }

  @Override
  public RequestExecutor get() {
    return provideAsyncManager(module, apiCacheProvider.get());
  }

  public static RequestExecutorProvider create(DomainModule module,
                                               Provider<ApiCache> apiCacheProvider) {
    return new RequestExecutorProvider(module, apiCacheProvider);
  }

  public static RequestExecutor provideAsyncManager(DomainModule instance,
                                                    ApiCache apiCache) {
    // A null result from the module throws NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(instance.provideAsyncManager(apiCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
