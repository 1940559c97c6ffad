/*
 * Assigns the given Basket to a PersonalInfoActivity's basket field for injection.
 */
package com.norneno.presentation.feature.personalinfo.activity;

import com.norneno.domain.Basket;

public final class PersonalInfoActivityInjector {

    public static void inject(PersonalInfoActivity instance, Basket basket) {
        instance.basket = basket;
    }
}
