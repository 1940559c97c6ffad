/*
 * Assigns the given Basket to a LocationView's basket field for injection.
 */
package com.norneno.presentation.feature.locations.view;

import com.norneno.domain.Basket;

public final class LocationViewInjector {

    public static void inject(LocationView instance, Basket basket) {
        instance.basket = basket;
    }
}
