/*
 * Fills a BaseFragment's norneNoController with a DataFacade and its basket with a Basket, through
 * two independent static setters.
 */
package com.norneno.presentation.base.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.facade.DataFacade;

public final class BasePresenterInjector {

    public static void injectInteractor(BaseFragment instance, DataFacade dataFacade) {
        instance.norneNoController = dataFacade;
    }

    public static void injectDomain(BaseFragment instance, Basket basket) {
        instance.basket = basket;
    }
}
