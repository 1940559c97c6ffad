/*
 * Dagger Factory that supplies the Basket returned by DomainModule.getBasket, asking the module
 * again on each get() call.
 */
package com.norneno.domain.di2;

import com.norneno.domain.Basket;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BasketProvider implements Factory<Basket> {
  private final DomainModule module;

  public BasketProvider(DomainModule module) {
    this.module = module;
  }

  @Override
  public Basket get() {
    // A null from getBasket fails here with NullPointerException rather than reaching an injected
    // field.
    return Preconditions.checkNotNull(module.getBasket(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BasketProvider create(DomainModule module) {
    return new BasketProvider(module);
  }
}
