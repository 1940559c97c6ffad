package com.norneno.domain.di2;

import com.norneno.domain.cache.ApiCache;
import com.norneno.domain.request.RequestExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DomainRepositoryProvider implements Factory<RequestExecutor> {
  private final DomainModule module;

  private final Provider<ApiCache> repositoryProvider;

  public DomainRepositoryProvider(DomainModule module, Provider<ApiCache> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestExecutor get() {
    return provideDomainRepository(module, repositoryProvider.get());
  }

  public static DomainRepositoryProvider create(DomainModule module,
                                                Provider<ApiCache> repositoryProvider) {
    return new DomainRepositoryProvider(module, repositoryProvider);
  }

  public static RequestExecutor provideDomainRepository(DomainModule instance,
                                                        ApiCache repository) {
    return Preconditions.checkNotNull(instance.provideAsyncManager(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
