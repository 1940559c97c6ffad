/*
 * Sets MenuFragment fields directly. The overload is chosen by argument type, so each call sets
 * exactly one field: the BranchCommand, the FoodItemsStore, or the FavoriteSync.
 */
package com.norneno.presentation.feature.menu.fragment;

import com.norneno.domain.command.BranchCommand;
import com.norneno.domain.favorites.FavoriteSync;
import com.norneno.domain.holder.FoodItemsStore;
import com.norneno.presentation.feature.menu.screen.MenuFragment;

public final class MenuInjector {

    public static void inject(MenuFragment instance, BranchCommand getFoodItemsCommand) {
        instance.getFoodItemsCommand = getFoodItemsCommand;
    }

    public static void inject(MenuFragment instance, FoodItemsStore foodItemsCache) {
        instance.foodItemsCache = foodItemsCache;
    }

    public static void inject(MenuFragment instance, FavoriteSync favoriteRepository) {
        instance.favoriteRepository = favoriteRepository;
    }
}
