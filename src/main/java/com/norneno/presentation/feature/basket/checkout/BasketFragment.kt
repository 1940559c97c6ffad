/*
 * Shows the shopping basket, lets the user change item counts or clear the basket, and starts
 * checkout. onCreate builds the order-availability and pricing helpers from stored location and
 * settings, or restarts the app when any value is absent. onViewCreated then wires the list, the
 * themed empty-state image and the checkout button, whose click handler relies on those helpers.
 * The adapter reports count, pickup and bonus changes through CartItemListener, which updates the
 * pickup and bonusWithdraw fields that checkout reads. After each basket change, refreshBasketView
 * updates button visibility, recalculates the basket and redraws the list footer.
 */
package com.norneno.presentation.feature.basket.checkout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norneno.analytics.tracking.BasketTracker
import com.norneno.analytics.tracking.EmptyScreenTracker
import com.norneno.analytics.tracking.FoodItemTracker
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.ClientResponse
import com.norneno.domain.callback.BaseResultCallback
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.DiscountCalculator
import com.norneno.domain.cart.OrderAvailability
import com.norneno.domain.cart.MenuInteractor
import com.norneno.domain.command.ClientInfoCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.dialog.addCancelButton
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.basket.minsum.MinSumDialog
import com.norneno.presentation.feature.basket.view.BasketItemView.BasketItemListener
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView
import com.norneno.util.getAccentColor
import com.norneno.util.getThemeColor
import com.norneno.util.isNullOrEmpty
import com.norneno.util.loadTintedDrawable
import com.norneno.util.setVisibleOrGone
import com.norneno.util.showDialog
import javax.inject.Inject
import ru.NorneNo.KazanParmezan.R

class BasketFragment : BaseMainFragment() {
    /**
     * Filled by inject() through ActivityInjector and run on every onStart by subscribeToUpdates.
     */
    @Inject
    lateinit var clientInfoCommand: ClientInfoCommand

    private var adapter: com.norneno.presentation.feature.basket.list.BasketAdapter? = null
    private lateinit var goToPersonalButton: View
    private var clearMenuItem: MenuItem? = null

    /**
     * Stays null when onCreate restarts the app; the checkout handler then skips every open-hours
     * check, and createAdapter restarts again.
     */
    private var workingHours: OrderAvailability? = null
    /**
     * Built from the same DeliveryAvailability as workingHours, so price checks and open hours use
     * the same city, district and delivery info.
     */
    private var orderPriceCalculator: MenuInteractor? = null

    /**
     * Defaults to delivery and no bonus until CartItemListener reports the user's choice from the
     * list.
     */
    private var pickup: Boolean = false
    private var bonusWithdraw: Double = 0.toDouble()

    override fun resolveTitle(context: Context): Int {
        return R.string.title_basket
    }

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the clear-basket item never shows.
        setHasOptionsMenu(true)

        val city = LocationPreferences.instance.city
        val district = LocationPreferences.instance.district
        val regionalSettings = SettingsPreferences.instance.regionalSettings
        val deliveryInfo = LocationPreferences.instance.deliveryInfo
        // All four values must be present; on restart the method returns early and both helpers
        // stay null. regionalSettings is only checked here, not used.
        if (city == null || district == null || regionalSettings == null || deliveryInfo == null) {
            restartApplication()
            return
        }

        val deliveryAvailability = DeliveryAvailability(city, district, deliveryInfo)
        workingHours = OrderAvailability(deliveryAvailability)
        val discountCalculator = DiscountCalculator()
        orderPriceCalculator = MenuInteractor(deliveryAvailability, discountCalculator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_basket,
                container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val basketRecyclerView = view.findViewById<NorneNoRecyclerView>(R.id.basket_recyclerView)
        basketRecyclerView.setLayoutManager(LinearLayoutManager(context))

        val emptyImage = view.findViewById<ImageView>(R.id.basket_empty_image)

        // Colors come from theme attributes so the empty-basket illustration follows the current
        // theme.
        val mainColor = context.getThemeColor(R.attr.colorEmptyIconMain)
        @ColorInt val lightColor = context.getThemeColor(R.attr.colorEmptyIconLight)

        // Repaints named paths of the vector; a path that getPathModel cannot find is skipped
        // without error.
        val coloredDrawable = com.sdsmdg.harjot.vectormaster.VectorMasterDrawable(context, R.drawable.empty_basket)
        coloredDrawable?.let { drawable->
            coloredDrawable.getPathModel("path_1")?.let { pathImage->
                pathImage.setFillColor(lightColor)
            }
            coloredDrawable.getPathModel("path_2")?.let { pathImage->
                pathImage.setStrokeColor(mainColor)
            }
            coloredDrawable.getPathModel("path_3")?.let { pathImage->
                pathImage.setStrokeColor(lightColor)
            }
            coloredDrawable.getPathModel("path_4")?.let { pathImage->
                pathImage.setFillColor(mainColor)
            }
            coloredDrawable.getPathModel("path_5")?.let { pathImage->
                pathImage.setStrokeColor(lightColor)
            }
            coloredDrawable.getPathModel("path_6")?.let { pathImage->
                pathImage.setFillColor(lightColor)
            }
            coloredDrawable.getPathModel("path_7")?.let { pathImage->
                pathImage.setStrokeColor(lightColor)
            }
            coloredDrawable.getPathModel("path_basket_button")?.let { pathImage->
                pathImage.setFillColor(context.getAccentColor())
            }
        }

        emptyImage.setImageDrawable(coloredDrawable)
        // The list shows emptyImage instead of rows when the basket has no items.
        basketRecyclerView.setEmptyView(emptyImage)

        // Removing the animator lets rows redraw at once after count changes and
        // notifyDataSetChanged calls.
        basketRecyclerView.itemAnimator = null

        goToPersonalButton = view.findViewById(R.id.basket_go_to_personal_info)
        // Checkout is hidden for an empty basket; updateCheckoutButtons keeps this in sync later.
        setVisibleOrGone(goToPersonalButton, !basket.isEmpty())
        goToPersonalButton.setOnClickListener {
            // Checks run in a fixed order: shop closed, then the pickup or delivery window, then
            // pickup addresses, then bonus coverage. Each failure shows a dialog and stops.
            if (workingHours != null && !workingHours!!.isOrderAvailable()) {
                showDialog(R.string.error_shop_closed)  {
                    addOkButton { }
                }
                return@setOnClickListener
            }

            // With no workingHours this is false. An open preorder window lets checkout pass even
            // when pickup or delivery is closed, e.g. pickup=true, isPickupAvailable=false,
            // isPreOrderAvailable=true continues to the address check.
            val isOrderPreliminary = workingHours?.isPreOrderAvailable() ?: false
            if (pickup) {
                if (workingHours != null &&
                        !workingHours!!.isPickupAvailable() && !isOrderPreliminary) {
                    showDialog(R.string.error_shop_pickup_closed)  {
                        addOkButton { }
                    }
                    return@setOnClickListener
                }
            }
            if (!pickup) {
                if (workingHours != null &&
                        !workingHours!!.isDeliveryAvailable() && !isOrderPreliminary) {
                    showDialog(R.string.error_shop_delivery_closed)  {
                        addOkButton { }
                    }
                    return@setOnClickListener
                }
            }

            // Pickup cannot proceed without at least one stored pickup address.
            if (pickup && isNullOrEmpty(LocationPreferences.instance.getPickupAddresses())) {
                showDialog(R.string.personal_info_not_pickup_address)  {
                    addOkButton { }
                }
            } else {
                // PersonalInfoActivity starts only when the calculator says the bonus withdrawal
                // is coverable for this basket and mode; otherwise the minimum-sum dialog explains
                // what is missing.
                if (orderPriceCalculator != null &&
                        orderPriceCalculator!!.isBonusCoverable(basket, pickup, bonusWithdraw)) {
                    PersonalInfoActivity.start(baseActivity, 2,
                            pickup, bonusWithdraw,
                            orderPriceCalculator?.calculateTotal(basket, pickup, bonusWithdraw) ?: 0.0)
                } else {
                    showBasketDialog()
                }
            }
        }

        // Tapping the empty illustration switches the main navigation to the menu tab.
        emptyImage.setOnClickListener { v ->
            EmptyScreenTracker.trackEmptyBasketGoToMenu()
            mainNavigator?.setCurrentItem(MenuTypeItem.MENU)
        }

        adapter = createAdapter()
        basketRecyclerView.adapter = adapter
    }

    private fun createAdapter(): com.norneno.presentation.feature.basket.list.BasketAdapter? {
        val regionalSettings = SettingsPreferences.instance.regionalSettings
        // The delivery manager comes from workingHours, so this is null exactly when onCreate
        // restarted the app.
        val manager = if (workingHours != null) workingHours!!.deliveryManager else null

        if (regionalSettings == null || manager == null) {
            restartApplication()
            // Returning null leaves adapter null, so each later adapter?. call does nothing.
            return null
        }

        val adapter = com.norneno.presentation.feature.basket.list.BasketAdapter(basket, manager)
        adapter.listener = CartItemListener()
        return adapter
    }

    private fun showBasketDialog() {
        BasketTracker.trackMinSumDialogShown()
        // Receives the current basket, calculator, pickup mode and bonus, matching the values the
        // coverage check just rejected.
        val dialog = MinSumDialog(context, basket, this.orderPriceCalculator!!,
                pickup, bonusWithdraw)
        dialog.listener = object : MinSumDialog.Listener {

            // Besides tracking, this sends the user to the menu tab to add items.
            override fun onGoToMenu() {
                BasketTracker.trackMinSumDialogGoToMenu()
                mainNavigator?.setCurrentItem(MenuTypeItem.MENU)
            }

            override fun onGood() {
                BasketTracker.trackMinSumDialogClosed()
            }
        }
        dialog.show()
    }

    /**
     * clearMenuItem is null until the options menu is created, so its update is skipped before
     * then.
     */
    private fun updateCheckoutButtons() {
        setVisibleOrGone(goToPersonalButton, !basket.isEmpty())
        clearMenuItem?.setVisible(!basket.isEmpty())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu before inflating the basket menu.
        menu.clear()
        inflater.inflate(R.menu.basket, menu)
        clearMenuItem = menu.findItem(R.id.action_basket_clear)
        clearMenuItem?.setVisible(!basket.isEmpty())
        val color = context.getThemeColor(R.attr.colorToolbarIcon)
        // The delete icon is tinted with the toolbar icon color from the theme.
        clearMenuItem?.setIcon(loadTintedDrawable(context, R.drawable.ic_delete_basket, color))
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_basket_clear -> {
               confirmClearBasket()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * OK empties the basket and rebinds the whole list; Cancel is only tracked.
     */
    private fun confirmClearBasket() {
        BasketTracker.trackClearBasketDialogShown()
        showDialog(R.string.basket_clean_confirm)  {
            addOkButton {
                // The basket is cleared before notifyDataSetChanged so the adapter rebinds against
                // the empty list.
                basket.clear()
                adapter?.notifyDataSetChanged()
                refreshBasketView()
                BasketTracker.trackClearBasketSuccess()
            }
            addCancelButton {
                BasketTracker.trackClearBasketFailure()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        subscribeToUpdates()

        val startPersonalInfo = SettingsPreferences.instance.isOpenPersonalInfoPending
        // The flag is reset before the click, so the pending checkout runs once even if onStart
        // repeats.
        SettingsPreferences.instance.isOpenPersonalInfoPending = false
        if (startPersonalInfo) {
            // performClick runs the same checks as a real tap on the checkout button.
            goToPersonalButton.performClick()
        }
        adapter?.refreshFooter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 2 is the one passed to PersonalInfoActivity.start; on RESULT_OK the list is
        // rebound and the buttons and footer refreshed, and every other result goes to the
        // superclass.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            adapter?.notifyDataSetChanged()
            refreshBasketView()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The basket is recalculated before the footer refresh so the footer reads the updated values.
     */
    private fun refreshBasketView() {
        updateCheckoutButtons()
        basket.recalculate()
        adapter?.refreshFooter()
    }

    /**
     * Each onStart sends a new client-info request with loading shown; on success only the footer
     * is redrawn.
     */
    private fun subscribeToUpdates() {
        val subscriberCallback = BaseResultCallback<ClientResponse>()
        subscriberCallback.setLoading(true)
        subscriberCallback.setOnSuccess {
            adapter?.refreshFooter()
        }

        norneNoController.execute(clientInfoCommand, subscriberCallback)
    }

    private inner class CartItemListener : BasketItemListener {

        /**
         * The count changes in place and only the footer and buttons refresh; the row itself is
         * not rebound here.
         */
        override fun onItemIncremented(cartItem: com.norneno.data.dto.CartItem) {
            FoodItemTracker.trackFoodAddedFromBasket()
            cartItem.incCount()
            refreshBasketView()
        }

        override fun onItemDecremented(cartItem: com.norneno.data.dto.CartItem) {
            FoodItemTracker.trackFoodRemovedFromBasket()
            cartItem.decCount()
            // At zero the item leaves the basket and the list is rebound. For example,
            // decrementing the last item from 1 to 0 empties the basket, and refreshBasketView
            // then hides checkout and the clear item.
            if (cartItem.count == 0) {
                basket.remove(cartItem)
                adapter?.notifyDataSetChanged()
            }
            refreshBasketView()
        }

        /**
         * The value is only stored; it takes effect on the next checkout tap.
         */
        override fun onPickupChanged(pickup: Boolean) {
            this@BasketFragment.pickup = pickup
        }

        /**
         * Stored for the coverage check and total passed to PersonalInfoActivity at checkout.
         */
        override fun onBonusWithdrawChanged(bonusWithdraw: Double) {
            this@BasketFragment.bonusWithdraw = bonusWithdraw
        }
    }

    companion object {
        /**
         * Takes no arguments; onCreate reads everything it needs from stored preferences.
         */
        fun newInstance(): BasketFragment {
            return BasketFragment()
        }
    }
}
