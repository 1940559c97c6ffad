/*
 * Dagger Factory that builds a WsService by handing DomainModule three dependencies, each pulled
 * from its own Provider. The Context, DataFacade and AppExecutors are resolved only when get()
 * runs, so constructing this factory never calls any of them.
 */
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

  private final Provider<DataFacade> dataFacadeProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  /**
   * Stores the module and the providers without calling them; resolution waits until get().
   */
  public WsServiceProvider(DomainModule module, Provider<Context> contextProvider,
                           Provider<DataFacade> dataFacadeProvider, Provider<AppExecutors> appExecutorsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataFacadeProvider = dataFacadeProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public WsService get() {
    // Java evaluates the arguments left to right, so the providers run in the order Context,
    // DataFacade, AppExecutors before the module is called; a null WsService throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideWsService(contextProvider.get(), dataFacadeProvider.get(), appExecutorsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WsServiceProvider create(DomainModule module, Provider<Context> contextProvider,
                                         Provider<DataFacade> dataFacadeProvider, Provider<AppExecutors> appExecutorsProvider) {
    return new WsServiceProvider(module, contextProvider, dataFacadeProvider, appExecutorsProvider);
  }
}
