/*
 * Sets a LocationActivity's updateDataService to the given WsService and its basket to the given
 * Basket, each through its own static method.
 */
package com.norneno.presentation.feature.locations.activity;

import com.norneno.data.ws.services.WsService;
import com.norneno.domain.Basket;

public final class LocationActivityInjector {

    public static void injectWsService(LocationActivity instance, WsService updateDataService) {
        instance.updateDataService = updateDataService;
    }

    public static void injectDomain(LocationActivity instance, Basket basket) {
        instance.basket = basket;
    }
}
