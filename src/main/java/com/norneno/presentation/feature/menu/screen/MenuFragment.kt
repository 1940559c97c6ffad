/*
 * Shows the food menu and keeps it in step with the basket and with favorites. onCreate reads the
 * saved city, district, regional settings and delivery info, and restarts the application if any
 * is missing; otherwise it builds the availability checkers that the rest of the fragment uses.
 * onViewCreated connects the MenuView to the adapter, to the shared category and label lists, and
 * to callbacks for the basket, retry and search. Menu data comes through getFoodItemsCommand. On
 * success the data is stored in foodItemsCache, turned into categories, synced into the basket and
 * pushed to the view. While a load is running, menuUpdating makes every FoodItemListener tap show
 * a dialog instead of changing anything.
 */
package com.norneno.presentation.feature.menu.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.norneno.analytics.tracking.BasketTracker
import com.norneno.analytics.tracking.FoodItemTracker
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.settings.isOnlyWork
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.FirmDataResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.DiscountCalculator
import com.norneno.domain.cart.MenuInteractor
import com.norneno.domain.cart.OrderAvailability
import com.norneno.domain.delivery.cart.BasketFilter
import com.norneno.domain.delivery.cart.CartSynchronizer
import com.norneno.domain.delivery.cart.MenuBuilder
import com.norneno.domain.command.BranchCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.favorites.FavoriteSync
import com.norneno.domain.holder.FoodItemsStore
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.expandablerecycler.listener.ToggleListener
import com.norneno.presentation.base.view.expandablerecycler.type.WrapperType
import com.norneno.presentation.feature.main.MenuState
import com.norneno.presentation.feature.main.foods.MenuFoodFactory
import com.norneno.presentation.feature.menu.adapter.MenuAdapter
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.MenuView
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity
import com.norneno.util.getThemeColor
import com.norneno.util.getTitleRes
import com.norneno.util.loadTintedDrawable
import com.norneno.util.roundTo
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R

/**
 * The MenuState part is isMenuOpen. It closes open search first, then expanded categories, and
 * returns true only when it closed something.
 */
class MenuFragment : BaseMainFragment(), MenuState {

    companion object Factory {
        fun newInstance(): MenuFragment = MenuFragment()
    }

    /**
     * These fields are filled by inject. onCreate already calls favoriteRepository, so injection
     * must be done before onCreate runs.
     */
    lateinit var getFoodItemsCommand: BranchCommand
    lateinit var foodItemsCache: FoodItemsStore
    lateinit var favoriteRepository: FavoriteSync

    /**
     * City, district, settings and delivery info are read once in onCreate. The fragment goes on
     * to build its checkers only when all four are non-null.
     */
    private var city: City? = null

    private var district: District? = null

    private var deliveryInfo: DeliveryInfo? = null
    private var regionalSettings: RegionalSettings? = null

    /**
     * These three stay null when onCreate restarted the application. onViewCreated tests for that
     * and wires nothing in that case.
     */
    private var shopStatus: DeliveryAvailability? = null
    private var orderChecker: OrderAvailability? = null
    private var menuLoader: MenuInteractor? = null

    /**
     * This stays null until onCreateOptionsMenu runs. setHideAllVisible logs a report instead of
     * failing when it is called earlier.
     */
    private var hideAllItem: MenuItem? = null

    private var menuView: MenuView? = null
    private lateinit var adapterListener: FoodItemListener

    private lateinit var menuAdapter: MenuAdapter
    private var adapterCallback: ToggleListener? = null

    /**
     * dialogShown lets showDialogOnce show one closed message per fragment instance. menuUpdating
     * is true from the start of loadFoodItems until its success or error callback runs.
     */
    private var dialogShown = false
    private var menuUpdating = false

    /**
     * The same list objects are given to menuView and are refilled in place with clear and addAll.
     * onStart treats an empty categories list as a sign that nothing has been loaded yet.
     */
    private val categories = ArrayList<CategoryFood>()
    private val labels = ArrayList<Label>()
    private val foodProcessor = BasketFilter()

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Favorites are synced before the adapter is created, and the adapter receives the same
        // favoriteRepository.
        favoriteRepository.sync()
        adapterListener = FoodItemListener()
        menuAdapter = MenuAdapter(adapterListener, favoriteRepository, basket)

        city = LocationPreferences.city
        district = LocationPreferences.district

        regionalSettings = SettingsPreferences.getRegionalSettings()
        deliveryInfo = LocationPreferences.deliveryInfo

        // Copying the properties into local vals lets the null check smart-cast them for the
        // constructors below.
        val loadedCity = city
        val loadedDistrict = district
        val loadedSettings = regionalSettings
        val loadedInfo = deliveryInfo
        if (loadedCity == null || loadedDistrict == null || loadedSettings == null || loadedInfo == null) {
            restartApplication()
            return
        }

        // A single DeliveryAvailability is shared by MenuInteractor and OrderAvailability, so both
        // answer from the same city, district and delivery info.
        val shopStatus = DeliveryAvailability(loadedCity, loadedDistrict, loadedInfo)
        menuLoader = MenuInteractor(shopStatus, DiscountCalculator())
        this.shopStatus = shopStatus
        this.orderChecker = OrderAvailability(shopStatus)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (shopStatus == null || orderChecker == null) {
            return
        }

        // Any change to favorites rebuilds the menu from the cached response. onDestroyView clears
        // this listener again.
        favoriteRepository.setOnFavoritesChanged { rebuildMenuFromCache() }
        // The root of fragment_menu must be a MenuView, otherwise this cast throws
        // ClassCastException.
        menuView = view as MenuView
        menuView?.setAvailability(orderChecker!!)

        // Expanding a category shows the hide-all toolbar item, and collapsing hides it.
        adapterCallback = object : ToggleListener {
            override fun onExpand() {
                setHideAllVisible(true)
            }

            override fun onCollapse() {
                setHideAllVisible(false)
            }
        }

        menuAdapter.setToggleListener(adapterCallback)
        menuView?.setAdapter(menuAdapter)
        menuView?.setCategories(categories)
        menuView?.setLabels(labels)

        menuView?.bindMenu(adapterListener, categories, favoriteRepository, basket)
        menuView?.setOnBasketClick {
            BasketTracker.trackGoToBasketFromMainMenu()
            navigationListener?.setCurrentItem(MenuTypeItem.BASKET)
        }
        // Retry passes useCache = false, so the command is asked for fresh data instead of the
        // cached default.
        menuView?.setOnRetry { loadFoodItems(false) }
        // While search is open, hide-all and the action bar are both hidden. Closing search shows
        // the action bar again and shows hide-all only if some category is still expanded.
        menuView?.setOnSearchToggle { searchVisible ->
            if (searchVisible) {
                setHideAllVisible(visible = false)
                baseActivity.supportActionBar?.hide()
            } else {
                setHideAllVisible(visible = menuAdapter.hasExpandedCategories())
                baseActivity.supportActionBar?.show()
            }
        }

        showClosedMessage()
    }

    override fun onStart() {
        super.onStart()
        menuView?.setRefresh(false)
        // The first start loads the menu. Later starts only re-run the name filter on the loaded
        // categories against the current basket items.
        if (categories.isEmpty()) {
            loadFoodItems()
        } else {
            foodProcessor.filterByCategories(categories, basket.items, filterByName = true)
        }

        menuView?.updateBasket(basket, menuLoader)
    }

    private fun showClosedMessage() {
        // A null shopStatus counts as both delivery and pickup being unavailable. No message is
        // shown when delivery is available.
        val isDeliveryActive = shopStatus?.isDeliveryAvailable() ?: false
        val isPickupActive = shopStatus?.isPickupAvailable() ?: false

        if (isDeliveryActive) {
            return
        }

        // Pre-order counts as active only when it is enabled and isOnlyWork is false.
        val preOrderSettings = regionalSettings?.preOrderSettings
        val isPreOrderActive = isEnable(preOrderSettings)
                && !isOnlyWork(preOrderSettings)

        // Delivery is closed in every branch. Pickup open with pre-order gives the pickup
        // pre-order text. Pickup closed with pre-order gives the pre-order text. Pickup open
        // without pre-order gives the delivery-closed text. When pickup and pre-order are both
        // off, the shop-closed dialog bypasses dialogShown and shows on every view creation.
        if (isPickupActive && isPreOrderActive) {
            showDialogOnce(R.string.dialog_close_and_enable_pre_order_pickup)
        } else if (!isPickupActive && isPreOrderActive) {
            showDialogOnce(R.string.dialog_close_and_enable_pre_order)
        } else if (isPickupActive && !isPreOrderActive) {
            showDialogOnce(R.string.error_shop_delivery_closed)
        } else {
            context.showDialog(R.string.error_shop_closed) { addOkButton {} }
        }
    }

    private fun showDialogOnce(stringId: Int) {
        if (dialogShown) {
            return
        }
        dialogShown = true
        context.showDialog(stringId) { addOkButton {} }
    }

    /**
     * Every caller except retry uses the default useCache = true.
     */
    private fun loadFoodItems(useCache: Boolean = true) {
        menuUpdating = true
        val callback = ActivityResultCallback<FirmDataResponse>(baseActivity)
        callback.setView(menuView)
        // Both the error path and the success path reset menuUpdating, so taps are unblocked after
        // any outcome. The offline view is hidden only for NoInternetException.
        callback.setOnError { throwable ->
            if (throwable is NoInternetException && menuView?.isOfflineShown() == true) {
                menuView?.hideOffline()
            }
            menuUpdating = false
        }
        callback.setOnSuccess { data ->
            applyMenuData(data)
            menuUpdating = false
        }
        norneNoController.execute(getFoodItemsCommand, callback, useCache)
    }

    /**
     * The response is stored in foodItemsCache first, so a later rebuildMenuFromCache works from
     * this data. Categories are filtered before they are copied into the shared list.
     */
    private fun applyMenuData(data: FirmDataResponse) {
        foodItemsCache.setFoodItems(data)
        val foods = MenuFoodFactory.createMenuFood(data, basket, favoriteRepository.getFavorites())

        foodProcessor.filterByCategories(foods.categories, basket.items, filterByName = true)

        categories.clear()
        categories.addAll(foods.categories)
        // The basket is synced against the new response before the view redraws it with
        // updateBasket below.
        CartSynchronizer.syncBasket(basket, data)

        menuView?.clearMenu()

        labels.clear()
        labels.addAll(data.labels ?: emptyList())
        menuView?.setLabels(labels)
        menuView?.updateBasket(basket, menuLoader)
        menuView?.setCategories(categories)

        // Hide-all stays hidden while search is open, even if some categories are expanded.
        val hasExpanded = menuAdapter.hasExpandedCategories() && menuView?.isSearchVisible() != true
        setHideAllVisible(hasExpanded)

        if (SettingsPreferences.isHighlightFirstFoodsEnabled()) {
            highlightFirstFoods(data)
        }
    }

    private fun openModifiers(food: Food) {
        ModifiersActivity.startForResult(this, food, 7528)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The hide-all item is kept so that setHideAllVisible can change it later. Its first
        // visibility follows the adapter's current expanded state.
        inflater?.inflate(R.menu.hide_all_category, menu)
        hideAllItem = menu?.findItem(R.id.action_hide_all)

        val colorToolbarIcon = context.getThemeColor(R.attr.colorToolbarIcon)
        hideAllItem?.setIcon(loadTintedDrawable(context, R.drawable.ic_categorycut, colorToolbarIcon))
        setHideAllVisible(menuAdapter.hasExpandedCategories())

        menu?.findItem(R.id.action_search)
            ?.apply {
                setIcon(loadTintedDrawable(context, R.drawable.ic_action_search, colorToolbarIcon))
                // Returning true consumes the click, so onOptionsItemSelected is not reached for
                // search.
                setOnMenuItemClickListener {
                    menuView?.setSearchVisible(true)
                    true
                }
            }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only hide-all is handled here. Every other item returns false.
        return when (item?.itemId) {
            R.id.action_hide_all -> {
                hideAllCategories()
                true
            }

            else -> false
        }
    }

    private fun hideAllCategories() {
        menuView?.collapseAll()
        setHideAllVisible(false)
        FoodItemTracker.trackCollapseAllClicked()
    }

    /**
     * A null visible value does nothing. A missing menu item is reported to CrashReporter instead
     * of throwing.
     */
    private fun setHideAllVisible(visible: Boolean?) {
        visible ?: return
        val item = hideAllItem
        if (item == null) {
            CrashReporter.logException(IllegalStateException("setVisible $visible hideAllItem == null"))
        } else {
            item.isVisible = visible
        }
    }

    /**
     * Foods that require modifiers are not counted here. They open ModifiersActivity instead, and
     * the basket is left unchanged.
     */
    private fun addFood(food: Food?) {
        food ?: return
        if (checkShopOpen() == null) {
            return
        }

        if (food.isRequiredModifiers()) {
            openModifiers(food)
            return
        }

        // Tracking receives the chosen parameter's cost after roundTo.
        FoodItemTracker.trackFoodAddedFromMenu(food.chosenParameter.cost.roundTo())
        food.incParameterCount()
        basket.updateFood(food)
        refreshFood(food)
    }

    private fun removeFood(food: Food?) {
        food ?: return
        if (checkShopOpen() == null) {
            return
        }

        // A food with a non-zero count is decremented and the view is refreshed with null. At
        // count 0 the basket entry keyed by chosenParameterId is removed, but only when the chosen
        // parameter has no modifiers. A count-0 food with modifiers is left unchanged.
        if (food.parameterCount != 0) {
            FoodItemTracker.trackFoodRemovedFromMenu()
            food.decParameterCount()
            basket.updateFood(food)
            refreshFood(null)
        } else if (food.chosenParameter.modifiersCount == 0) {
            FoodItemTracker.trackFoodRemovedFromMenu()
            val id = food.chosenParameterId
            basket.removeItem(id)
            refreshFood(food)
        }
    }

    private fun refreshFood(food: Food?) {
        menuView?.updateBasket(basket, menuLoader)
        menuView?.updateFood(food)
    }

    override fun isMenuOpen(): Boolean {
        if (menuView?.isSearchVisible() == true) {
            menuView?.setSearchVisible(false)
            return true
        } else if (menuAdapter.hasExpandedCategories()) {
            hideAllCategories()
            return true
        }
        return false
    }

    /**
     * The action bar is shown again in case search had hidden it. The view, the toggle callback
     * and the favorites listener are released so that no callback reaches a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        baseActivity.supportActionBar?.show()
        adapterCallback = null
        menuView = null
        favoriteRepository.setOnFavoritesChanged(null)
    }

    /**
     * Returns true after showing the updating dialog. Callers stop when it does.
     */
    private fun checkMenuUpdating(): Boolean {
        return if (menuUpdating) {
            showDialog(R.string.general_menu_updating) { addOkButton {} }
            true
        } else {
            false
        }
    }

    /**
     * Rebuilds the categories from the cached response without a network call, and does nothing
     * when the cache is empty. The double-bang operators require the cached response to have both
     * items and categories.
     */
    private fun rebuildMenuFromCache() {
        val cache = foodItemsCache.getFoodItems() ?: return
        val foods = MenuBuilder().buildMenu(cache.items!!, cache.categories!!.toMutableList(), favoriteRepository.getFavorites())
        categories.clear()
        categories.addAll(foods.categories)
        menuView?.setCategories(categories, false)
    }

    // Returns null (after showing a dialog) when the shop does not accept orders
    private fun checkShopOpen(): Boolean? {
        // A null orderChecker or a true result both count as open. Only an explicit false shows
        // the dialog.
        return if (orderChecker?.isOrderAvailable() != false) true else {
            context.showDialog(R.string.error_shop_closed) { addOkButton {} }
            null
        }
    }

    override fun resolveTitle(context: Context) = SettingsPreferences.activityField.getTitleRes()

    /**
     * Runs only when SettingsPreferences enables it and the basket is first-order eligible. It
     * expands the first top-level group and adds one unit each of the first two items in the
     * response. A missing item passes null to updateFood.
     */
    private fun highlightFirstFoods(data: FirmDataResponse) {
        if (!basket.isFirstOrderEligible()) {
            return
        }

        menuAdapter.expandIfCollapsed(0, WrapperType.GRANDPARENT)
        basket.updateFood(data.items?.getOrNull(0)?.apply { incParameterCount() })

        basket.updateFood(data.items?.getOrNull(1)?.apply { incParameterCount() })

        menuView?.setSearchVisible(true)
        menuView?.setSearchVisible(false)
        refreshFood(null)
    }

    /**
     * Every callback checks checkMenuUpdating first. The favorite callbacks return false when
     * blocked or when food is null, which tells the view that nothing changed.
     */
    private inner class FoodItemListener : FoodItemView.FoodItemCallback {

        override fun onAddFood(food: Food?) {
            if (checkMenuUpdating()) {
                return
            }

            addFood(food)
        }

        override fun onRemoveFood(food: Food?) {
            if (checkMenuUpdating()) {
                return
            }

            removeFood(food)
        }

        override fun onOpenModifiers(food: Food?) {
            if (checkMenuUpdating() || food == null) {
                return
            }

            openModifiers(food)
        }

        override fun onFavoriteAdded(food: Food?): Boolean {
            if (checkMenuUpdating() || food == null) {
                return false
            }

            // The menu is rebuilt from the cache, and the action tracked, only when the repository
            // reports success.
            val success = favoriteRepository.addFavorite(food.id)
            if (success) {
                FoodItemTracker.trackFavoriteAdded(food.chosenParameter.cost)
                rebuildMenuFromCache()
            }
            return success
        }

        override fun onFavoriteRemoved(foodItemId: Int): Boolean {
            if (checkMenuUpdating()) {
                return false
            }

            val success = favoriteRepository.removeFavorite(foodItemId)
            if (success) {
                FoodItemTracker.trackFavoriteRemoved()
                rebuildMenuFromCache()
            }
            return success
        }
    }
}
