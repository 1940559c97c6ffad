package com.norneno.domain.di2;

import android.content.Context;
import com.norneno.data.ws.services.WsService;
import com.norneno.domain.facade.DataFacade;
import com.norneno.presentation.utils.AppExecutors;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WsServiceProvider implements Factory<WsService> {
  private final DomainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DataFacade> interactorProvider;

  private final Provider<AppExecutors> utilsProvider;

  public WsServiceProvider(DomainModule module, Provider<Context> contextProvider,
                           Provider<DataFacade> interactorProvider, Provider<AppExecutors> utilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.interactorProvider = interactorProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public WsService get() {
    return Preconditions.checkNotNull(module.provideWsService(contextProvider.get(), interactorProvider.get(), utilsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WsServiceProvider create(DomainModule module, Provider<Context> contextProvider,
                                         Provider<DataFacade> interactorProvider, Provider<AppExecutors> utilsProvider) {
    return new WsServiceProvider(module, contextProvider, interactorProvider, utilsProvider);
  }
}
