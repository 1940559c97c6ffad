/*
 * Assigns a DataFacade to the norneNoController field of a BaseActivity instance.
 */
package com.norneno.presentation.base.activity;

import com.norneno.domain.facade.DataFacade;

public final class BaseInjector {

    public static void injectInteractor(BaseActivity instance, DataFacade dataFacade) {
        instance.norneNoController = dataFacade;
    }
}
