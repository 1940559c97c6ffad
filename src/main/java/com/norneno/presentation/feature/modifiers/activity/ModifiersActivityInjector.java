/*
 * Assigns the given Basket to a ModifiersActivity's basket field for injection.
 */
package com.norneno.presentation.feature.modifiers.activity;

import com.norneno.domain.Basket;

public final class ModifiersActivityInjector {

    public static void inject(ModifiersActivity instance, Basket basket) {
        instance.basket = basket;
    }
}
