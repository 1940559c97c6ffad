/*
 * Stores dependencies on a Globals instance; the overload is picked by argument type, one setting
 * the migrator and the other the data-update service.
 */
package com.norneno.domain;

import com.norneno.data.ws.services.WsService;
import com.norneno.domain.cart.NorneNoMigrator;

public final class GlobalsInjector {

    public static void inject(Globals instance, NorneNoMigrator changeVersionManager) {
        instance.changeVersionManager = changeVersionManager;
    }

    public static void inject(Globals instance, WsService updateDataService) {
        instance.updateDataService = updateDataService;
    }
}
