/*
 * Dagger Factory that hands out the AppExecutors made by DomainModule and takes no other inputs.
 */
package com.norneno.domain.di2;

import com.norneno.presentation.utils.AppExecutors;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppExecutorsProvider implements Factory<AppExecutors> {
  private final DomainModule module;

  public AppExecutorsProvider(DomainModule module) {
    this.module = module;
  }

  @Override
  public AppExecutors get() {
    // A null result from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.provideAppExecutors(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppExecutorsProvider create(DomainModule module) {
    return new AppExecutorsProvider(module);
  }
}
