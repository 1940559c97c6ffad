/*
 * Assigns the given DataFacade to the matching field of a PersonalInfoContentView for injection.
 */
package com.norneno.presentation.feature.personalinfo.view;

import com.norneno.domain.facade.DataFacade;

public final class PersonalInfoViewInjector {

    public static void inject(PersonalInfoContentView instance, DataFacade norneNoController) {
        instance.norneNoController = norneNoController;
    }
}
