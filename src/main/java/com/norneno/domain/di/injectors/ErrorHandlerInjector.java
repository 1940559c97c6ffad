/*
 * Assigns the given Basket to the basket field of an ErrorHandler.
 */
package com.norneno.domain.di.injectors;

import com.norneno.domain.Basket;

public final class ErrorHandlerInjector {

    public static void injectDomain(ErrorHandler instance, Basket basket) {
        instance.basket = basket;
    }
}
