/*
 * Fills MainActivity fields one dependency at a time. The four overloaded injectDependency methods
 * pick the target field by the type of their second parameter, while injectLocalStorage and
 * injectDomain set the store and the basket. Each method writes exactly one field and reads no
 * state, so callers can run them in any order.
 */
package com.norneno.presentation.feature.main.activity;

import com.norneno.domain.Basket;
import com.norneno.domain.command.BranchCommand;
import com.norneno.domain.command.ClientInfoCommand;
import com.norneno.domain.command.GetAppVersionCommand;
import com.norneno.domain.command.SettingsCommand;
import com.norneno.domain.holder.FoodItemsStore;

public final class MainActivityInjector {

    /**
     * The overload is chosen at compile time from the declared type of the second argument.
     */
    public static void injectDependency(MainActivity instance, SettingsCommand settingsCommand) {
        instance.settingsCommand = settingsCommand;
    }

    public static void injectDependency(MainActivity instance, ClientInfoCommand clientInfoCommand) {
        instance.clientInfoCommand = clientInfoCommand;
    }

    public static void injectDependency(MainActivity instance, GetAppVersionCommand appVersionCommand) {
        instance.appVersionCommand = appVersionCommand;
    }

    public static void injectDependency(MainActivity instance, BranchCommand branchCommand) {
        instance.branchCommand = branchCommand;
    }

    public static void injectLocalStorage(MainActivity instance, FoodItemsStore foodItemsStore) {
        instance.foodItemsStore = foodItemsStore;
    }

    public static void injectDomain(MainActivity instance, Basket basket) {
        instance.basket = basket;
    }
}
