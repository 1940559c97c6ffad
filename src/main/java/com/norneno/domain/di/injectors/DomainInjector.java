package com.norneno.domain.di.injectors;

import com.norneno.domain.Basket;

public final class DomainInjector {

    public static void injectBasketRef(ErrorHandler instance, Basket basket) {
        instance.basketRef = basket;
    }
}
