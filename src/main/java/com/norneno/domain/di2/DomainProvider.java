package com.norneno.domain.di2;

import com.norneno.domain.Basket;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DomainProvider implements Factory<Basket> {
  private final DomainModule module;

  public DomainProvider(DomainModule module) {
    this.module = module;
  }

  @Override
  public Basket get() {
    return Preconditions.checkNotNull(module.getBasket(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DomainProvider create(DomainModule module) {
    return new DomainProvider(module);
  }
}
