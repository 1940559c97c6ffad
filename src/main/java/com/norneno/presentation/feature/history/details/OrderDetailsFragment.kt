/*
 * Shows one past order from the history and lets the user repeat it into the basket. onCreate
 * builds the shop availability check from stored location and regional settings, or calls
 * restartApplication when any of them is missing. onViewCreated looks the order up in OrderCache
 * by the id passed to newInstance, attaches food images and renders it. It finishes the activity
 * if no order is found. Tapping repeat checks availability, gets the food catalogue from the cache
 * or by running getFoodItemsCommand, then replaces the basket contents and offers navigation.
 */
package com.norneno.presentation.feature.history.details

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.analytics.tracking.OrderTracker
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.FirmDataResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.OrderAvailability
import com.norneno.domain.delivery.cart.CartSynchronizer
import com.norneno.domain.command.BranchCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.holder.FoodItemsStore
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addButtonWithResId
import com.norneno.presentation.base.dialog.addCancelButton
import com.norneno.presentation.base.fragment.BaseFragment
import com.norneno.presentation.feature.history.details2.CartOrderImageMapper
import com.norneno.presentation.feature.history.details2.OrderCache
import com.norneno.presentation.feature.history.view.OrderDetailsView
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R
import javax.inject.Inject

class OrderDetailsFragment : BaseFragment() {

    companion object {
        val tag: String = OrderDetailsFragment::class.java.canonicalName!!

        private val EXTRA_ORDER = "EXTRA_ORDER"

        /**
         * The order id travels in the fragment arguments, so onViewCreated can read it again when
         * the fragment is recreated.
         */
        fun newInstance(orderId: String) = OrderDetailsFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_ORDER, orderId)
            }
        }
    }

    @Inject
    lateinit var getFoodItemsCommand: BranchCommand

    @Inject
    lateinit var foodItemsCache: FoodItemsStore

    /**
     * This stays null when onCreate finds missing settings, and checkShopAndRepeat then treats the
     * shop as closed.
     */
    private var shopStatus: OrderAvailability? = null

    private var regionalSettings: RegionalSettings? = null

    private lateinit var detailsView: OrderDetailsView
    override fun inject(appComponent: ActivityInjector) = appComponent.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val city = LocationPreferences.city
        val district = LocationPreferences.district
        regionalSettings = SettingsPreferences.regionalSettings
        val info = LocationPreferences.deliveryInfo
        // All four values must be present, because DeliveryAvailability needs the city, district
        // and delivery info.
        if (regionalSettings != null && city != null && district != null && info != null) {
            shopStatus = OrderAvailability(DeliveryAvailability(city, district, info))
        } else {
            restartApplication()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_history_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root of fragment_history_details must be an OrderDetailsView, or this cast throws
        // ClassCastException.
        detailsView = view as OrderDetailsView
        view.findViewById<Toolbar>(R.id.history_details_toolbar)
            .setNavigationOnClickListener { activity?.finish() }
        val orderId = arguments?.getString(EXTRA_ORDER)
        val order = OrderCache.findOrder(orderId)

        // A null id or an order missing from the cache closes the screen, because there is nothing
        // to show.
        if (order == null) {
            activity?.finish()
            return
        }

        // The catalogue may still be null here, and attachFoodImages then returns the order
        // without images.
        val foodItems = foodItemsCache.getFoodItems()
        showOrder(CartOrderImageMapper.attachFoodImages(foodItems, order))
    }

    private fun showOrder(order: Order) {
        detailsView.showOrder(order)
        detailsView.setRepeatClick {
            OrderTracker.trackRepeatOrderClicked()
            checkShopAndRepeat(order)
        }
    }

    private fun checkShopAndRepeat(order: Order) {
        // A null shopStatus fails this comparison, so a missing status shows the same closed-shop
        // error.
        if (shopStatus?.isOrderAvailable() == true) {
            loadFoodItemsAndRepeat(order)
        } else {
            detailsView.showErrorMessage(R.string.error_shop_closed)
        }
    }

    private fun loadFoodItemsAndRepeat(order: Order) {
        // The cache is read again on each tap, so a catalogue loaded after the screen opened is
        // used without a new request.
        val foodItems = foodItemsCache.getFoodItems()
        if (foodItems != null) {
            addOrderToCart(order, foodItems)
        } else {
            // On a cache miss the command fetches the catalogue, and only its success callback
            // goes on to addOrderToCart.
            norneNoController.execute(getFoodItemsCommand, ActivityResultCallback<FirmDataResponse>(baseActivity)
                .apply {
                    setView(detailsView)
                    setOnSuccess { addOrderToCart(order, it) }
                })
        }
    }

    private fun addOrderToCart(order: Order, foodItems: FirmDataResponse) {
        val cartItems = CartSynchronizer.toCartItems(order.cartOrder, foodItems)
        // An empty result means no ordered item could be mapped to the catalogue, so the basket is
        // left untouched.
        if (cartItems.isNotEmpty()) {
            // Clearing first means the basket holds only the repeated order's items, not items
            // merged with an earlier basket.
            basket.clear()
            cartItems.forEach { basket.addItem(it) }
            context.showDialog(R.string.basket_order_added_to) {
                addButtonWithResId(R.string.general_go_to_menu) {
                    // The chosen MenuTypeItem goes back under EXTRA_MENU_ITEM as the activity
                    // result, and the activity must be a BaseActivity.
                    Intent()
                        .putExtra("EXTRA_MENU_ITEM", MenuTypeItem.MENU)
                        .run { (activity as BaseActivity).finishWithResult(this) }
                }
                addButtonWithResId(R.string.general_checkout) {
                    Intent()
                        .putExtra("EXTRA_MENU_ITEM", MenuTypeItem.BASKET)
                        .run { (activity as BaseActivity).finishWithResult(this) }
                }
                // Cancel does nothing more, so the basket keeps the repeated items already added.
                addCancelButton {
                }
            }
        } else {
            detailsView.showErrorMessage(R.string.error_incorrect_basket)
        }
    }
}
