package com.norneno.domain.di2;

import android.content.Context;
import com.norneno.domain.cache.ApiCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RepositoryProvider implements Factory<ApiCache> {
  private final DomainModule module;

  private final Provider<Context> contextProvider;

  public RepositoryProvider(DomainModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiCache get() {
    return provideRepository(module, contextProvider.get());
  }

  public static RepositoryProvider create(DomainModule module,
                                          Provider<Context> contextProvider) {
    return new RepositoryProvider(module, contextProvider);
  }

  public static ApiCache provideRepository(DomainModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideCacheManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
