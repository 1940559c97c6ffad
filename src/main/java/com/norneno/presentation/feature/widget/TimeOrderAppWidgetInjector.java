/*
 * Sets the widget's DataFacade field directly; this must run before the widget reads that field.
 */
package com.norneno.presentation.feature.widget;

import com.norneno.domain.facade.DataFacade;

public final class TimeOrderAppWidgetInjector {

    public static void inject(TimeOrderAppWidget instance, DataFacade norneNoController) {
        instance.norneNoController = norneNoController;
    }
}
