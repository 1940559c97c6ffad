package com.norneno.presentation.base.activity;

import com.norneno.domain.facade.DataFacade;

public final class BaseInjector {

    public static void injectDataFacade(BaseActivity instance, DataFacade dataFacade) {
        instance.dataFacade = dataFacade;
    }
}
