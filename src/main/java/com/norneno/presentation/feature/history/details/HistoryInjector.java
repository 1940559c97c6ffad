/*
 * Fills two fields of an OrderDetailsFragment through separate setters, one taking a BranchCommand
 * and one taking a FoodItemsStore.
 */
package com.norneno.presentation.feature.history.details;

import com.norneno.domain.command.BranchCommand;
import com.norneno.domain.holder.FoodItemsStore;

public final class HistoryInjector {

    /**
     * The BranchCommand is stored in the field named getFoodItemsCommand.
     */
    public static void injectDependency(OrderDetailsFragment instance, BranchCommand getFoodItemsCommand) {
        instance.getFoodItemsCommand = getFoodItemsCommand;
    }

    public static void injectLocalStorage(OrderDetailsFragment instance, FoodItemsStore foodItemsCache) {
        instance.foodItemsCache = foodItemsCache;
    }
}
