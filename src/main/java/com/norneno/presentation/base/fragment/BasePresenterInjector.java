package com.norneno.presentation.base.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.facade.DataFacade;

public final class BasePresenterInjector {

    public static void injectDataFacade(BaseFragment instance, DataFacade dataFacade) {
        instance.dataFacade = dataFacade;
    }

    public static void injectBasket(BaseFragment instance, Basket basket) {
        instance.basket = basket;
    }
}
