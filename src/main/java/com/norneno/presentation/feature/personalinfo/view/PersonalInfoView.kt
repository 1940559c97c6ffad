package com.norneno.presentation.feature.personalinfo.view

import android.content.Context
import androidx.appcompat.widget.Toolbar
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.UrlBack
import com.norneno.domain.Basket
import com.norneno.presentation.base.view.LoadingView
import com.norneno.util.findViewLazy
import com.google.gson.JsonObject
import ru.NorneNo.KazanParmezan.R

/**
 * Check out screen with provide overview for current basket and checkout button.
 */
class PersonalInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), LoadingView {
    /** Listener for dispatching screen actions.  */
    var listener: Listener? = null

    /** Progress view with load indicator.  */
    private val progressView: LoadingView by findViewLazy(R.id.progress_view)

    /** Content layout for child views.  */
    private val content: LinearLayout by findViewLazy(R.id.personal_content)

    /** Personal information content.  */
    private var contentView: PersonalInfoContentView? = null

    override fun onFinishInflate() {
        // The toolbar exists only after inflation finishes, so its click listener is set here.
        super.onFinishInflate()
        (findViewById(R.id.personal_toolbar) as Toolbar)
                .setNavigationOnClickListener { listener?.onBackClick() }
    }

    override fun showProgress() {
        progressView.showProgress()
        // Sending stays disabled while loading, so an order cannot be sent a second time
        // mid-request.
        contentView?.setSendEnabled(false)
    }

    override fun hideProgress() {
        progressView.hideProgress()
        contentView?.setSendEnabled(true)
    }

    /**
     * Show current state of basket and calculated delivery cost.

     * @param basket      Set of basket entries.
     * *
     * @param isPickup    Flag that shows is the order picked up.
     * *
     * @param bonuses     Bonuses to pay with.
     */
    fun showBasket(basket: Basket, isPickup: Boolean, bonuses: Double) {
        // Each call replaces the content view with a fresh one. Until the first call, the address,
        // pickup and refresh methods do nothing.
        content.removeAllViews()
        contentView = PersonalInfoContentView(context)
        // The outer listener is read when each callback fires, so it can be set or replaced after
        // showBasket.
        contentView?.listener = object : PersonalInfoContentView.OrderCallback {
            override fun onOrderReady(order: JsonObject) {
                listener?.onOrderCreated(order)
            }

            override fun onOnlinePayment(order: JsonObject, urlBack: UrlBack) {
                listener?.onOrderPaymentReturn(order, urlBack)
            }

            override fun onGooglePayment(order: JsonObject, merchantId: String, gateway: String) {
                listener?.onOrderPayment(order, merchantId, gateway)
            }
        }
        contentView?.let { content.addView(it) }
        // Binding happens after the order callback is attached and the view is added to the
        // layout.
        contentView?.bindBasket(basket, isPickup, bonuses)
    }

    /**
     * Apply address to current field.

     * @param address New customer address.
     */
    fun showAddress(address: Address) {
        contentView?.applyAddress(address)
    }

    fun showPickupAddresses(pickupAddresses: List<PickupAddress>?) {
        contentView?.setPickupAddresses(pickupAddresses)
    }

    fun refresh() {
        contentView?.loadPickupAddress()
    }

    /**
     * Listener for event dispatching.
     */
    interface Listener {
        /**
         * Back button clicked.
         */
        fun onBackClick()

        /**
         * Order created.

         * @param order Created order.
         */
        fun onOrderCreated(order: JsonObject)

        fun onOrderPayment(order: JsonObject, merchantId: String, gateway: String)

        fun onOrderPaymentReturn(order: JsonObject, urlBack: UrlBack)
    }
}
