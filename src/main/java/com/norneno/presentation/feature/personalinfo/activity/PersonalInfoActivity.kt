/*
 * Shows the basket in PersonalInfoView and sends the finished order along one of three paths: a
 * cash order through CreateOrderCommand, a card order through SendWebOrderCommand followed by a
 * web payment screen, or Google Pay, whose encrypted token is added to the order before the same
 * web command. Every path runs through norneNoController with an ActivityResultCallback bound to
 * the view. A NoInternetException opens a resend dialog that repeats the same path with the same
 * order. Google Pay and web payment results come back through onActivityResult under request codes
 * 22 and 9865. Success ends in a thank-you dialog that clears the basket and finishes with OK.
 */
package com.norneno.presentation.feature.personalinfo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.norneno.analytics.tracking.OrderTracker
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.location.LocationPreferences
import com.norneno.data.ws.event.MessageSettingsResponse
import com.norneno.data.ws.event.PaymentResponse
import com.norneno.domain.Basket
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.SendWebOrderCommand
import com.norneno.domain.command.CreateOrderCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.googlepay.GooglePayController
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.OrderAvailability
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.personalinfo.dialog.OrderResendDialog
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoView
import com.norneno.presentation.feature.webpayment.activity.WebPaymentActivity
import com.norneno.util.findActivityViewLazy
import com.norneno.util.getLocalizedString
import com.norneno.util.isNullOrEmpty
import com.norneno.util.showDialog
import com.google.gson.JsonObject
import ru.NorneNo.KazanParmezan.R

class PersonalInfoActivity : BaseActivity() {

    companion object {

        /**
         * The extra keys written here must match the ones read in onCreate and
         * showOrderResultMessage, and the result goes back to the caller under requestCode.
         */
        fun start(
            activity: Activity,
            requestCode: Int,
            pickupMode: Boolean,
            bonusesToPay: Double,
            orderPrice: Double
        ) {
            val intent = Intent(activity, PersonalInfoActivity::class.java)
            intent.putExtra("EXTRA_PICKUP_MODE", pickupMode)
            intent.putExtra("EXTRA_BONUSES_TO_PAY", bonusesToPay)
            intent.putExtra("EXTRA_ORDER_PRICE", orderPrice)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val personalInfoView: PersonalInfoView by findActivityViewLazy(R.id.personal_info_view)

    // Available only when city, district and delivery info are all selected
    private val orderAvailability: OrderAvailability? by lazy {
        // This is evaluated once, on the first read in showOrderResultMessage, so later changes to
        // LocationPreferences are not picked up; a null value sends the user to pick a location
        // instead of showing the result.
        val city = LocationPreferences.instance.city ?: return@lazy null
        val district = LocationPreferences.instance.district ?: return@lazy null
        val deliveryInfo = LocationPreferences.instance.deliveryInfo ?: return@lazy null
        OrderAvailability(DeliveryAvailability(city, district, deliveryInfo))
    }

    /**
     * Read in onCreate and in onStart, so injection must set it before either runs; an empty
     * basket makes onStart finish with an error.
     */
    lateinit var basket: Basket
    private var pickupMode: Boolean = false

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_info_activity)
        pickupMode = intent.getBooleanExtra("EXTRA_PICKUP_MODE", false)
        val bonusesToPay = intent.getDoubleExtra("EXTRA_BONUSES_TO_PAY", 0.0)
        // A missing bonuses extra falls back to 0.0.
        personalInfoView.showBasket(basket, pickupMode, bonusesToPay)

        // Each view event is mapped to a flow here: a cash order goes to processOrder, a card
        // order to processCardPayment, and a Google Pay order to GooglePayController.
        personalInfoView.listener = object : PersonalInfoView.Listener {
            override fun onBackClick() {
                finish()
            }

            override fun onOrderCreated(order: JsonObject) {
                processOrder(order)
            }

            override fun onOrderPaymentReturn(order: JsonObject, urlBack: UrlBack) {
                processCardPayment(order, urlBack)
            }

            override fun onOrderPayment(order: JsonObject, merchantId: String, gateway: String) {
                // Request code 22 must match the Google Pay branch of onActivityResult, which
                // reads the order back from GooglePayController.lastOrder rather than from this
                // activity.
                GooglePayController.requestPayment(
                    this@PersonalInfoActivity,
                    LocationPreferences.instance.currencyCode,
                    merchantId,
                    gateway,
                    22,
                    order
                )
            }
        }
        if (pickupMode) {
            val pickupAddresses: List<PickupAddress>? = LocationPreferences.instance.pickupAddresses
            // isNullOrEmpty comes from com.norneno.util, so the later !! relies on this check;
            // pickup mode with no addresses ends the screen with an error and the return skips
            // showing them.
            if (pickupAddresses.isNullOrEmpty()) {
                finishWithError()
                return
            }
            personalInfoView.showPickupAddresses(pickupAddresses!!)
        }
    }

    /**
     * On success the server's paymentId is opened in WebPaymentActivity with the caller's urlBack.
     * Only NoInternetException gets a retry here; other errors get no handling in this method.
     */
    private fun processCardPayment(order: JsonObject, urlBack: UrlBack) {
        OrderTracker.trackOnlineOrderClicked()
        val command = SendWebOrderCommand(this, order)
        val callback = ActivityResultCallback<PaymentResponse>(this)
        callback.setView(personalInfoView)
        callback.setOnError { throwable ->
            if (throwable is NoInternetException) {
                OrderTracker.trackOrderFailed()
                showRetryCardDialog(order, urlBack)
            }
        }
        callback.setOnSuccess { result ->
            openWebPayment(result.paymentId, urlBack)
        }
        norneNoController.execute(command, callback)
    }

    private fun showRetryCardDialog(order: JsonObject, urlBack: UrlBack) {
        // A retry replays the same order and urlBack, so each retry tracks one more online-order
        // click as well as the resend.
        val dialog = OrderResendDialog(this)
        dialog.onRetry = {
            OrderTracker.trackResendClicked()
            processCardPayment(order, urlBack)
        }
        dialog.showDialog()
    }

    private fun openWebPayment(paymentId: Int, urlBack: UrlBack) {
        // Shares request code 9865 with openD3sWebPayment, so both web payment flows end in the
        // same onActivityResult branch.
        WebPaymentActivity.start(this, paymentId, urlBack, 9865)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // address chosen
            requestCode == 20 && resultCode == Activity.RESULT_OK -> {
                // A missing extra, or one that is not an Address, is ignored and the shown address
                // stays unchanged.
                val address = data?.getSerializableExtra("address_id") as? Address
                address?.let {
                    personalInfoView.showAddress(it)
                }
            }
            requestCode == 21 && resultCode == Activity.RESULT_OK -> {
                personalInfoView.refresh()
            }
            // Google Pay result
            requestCode == 22 -> {
                // Runs for any resultCode. Only the exact "GOOGLE_PAY_CANCELLED" string stops it;
                // any other value, null included, goes on to processGooglePay, which shows an
                // error for null.
                val encryptedData = GooglePayController.parseResult(requestCode, resultCode, data)
                if (encryptedData != "GOOGLE_PAY_CANCELLED") {
                    processGooglePay(GooglePayController.lastOrder, encryptedData)
                }
            }
            // web payment result
            requestCode == 9865 ->
                if (resultCode == Activity.RESULT_OK) {
                    // No message settings are passed, so permanentClient and prepaymentOrder fall
                    // back to false and the "successfully sent" text is chosen, prefixed with the
                    // paid text.
                    showOrderResultMessage(true, null)
                } else if (resultCode == 14) {
                    // Result code 14 counts as a failed web payment; any other non-OK code for
                    // 9865 does nothing.
                    OrderTracker.trackOrderFailed()
                    showOrderNotSentMessage()
                }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Cash path: a success response that still reports hasError counts as not sent, and any other
     * success shows the result without the paid prefix.
     */
    private fun processOrder(order: JsonObject) {
        OrderTracker.trackCashOrderClicked()
        val command = CreateOrderCommand(this, order)
        val callback = ActivityResultCallback<MessageSettingsResponse>(this)
        callback.setView(personalInfoView)
        callback.setOnError { throwable ->
            if (throwable is NoInternetException) {
                OrderTracker.trackOrderFailed()
                showRetryOrderDialog(order)
            }
        }
        callback.setOnSuccess { result ->
            if (result.hasError()) {
                showOrderNotSentMessage()
            } else {
                showOrderResultMessage(false, result.messageSettings)
            }
        }
        norneNoController.execute(command, callback)
    }

    private fun processGooglePay(order: JsonObject?, encryptedData: String?) {
        if (order == null || encryptedData == null) {
            showDialog(R.string.error_google_pay) { addOkButton { } }
            return
        }
        // This changes the caller's JsonObject itself. A retry passes the same object back in, so
        // the property is overwritten with the same token.
        order.addProperty("encrypted_data", encryptedData)
        OrderTracker.trackGooglePayOrderClicked()
        val command = SendWebOrderCommand(this, order)
        val callback = ActivityResultCallback<PaymentResponse>(this)
        callback.setView(personalInfoView)
        callback.setOnError { throwable ->
            if (throwable is NoInternetException) {
                OrderTracker.trackOrderFailed()
                showRetryGooglePayDialog(order, encryptedData)
            }
        }
        callback.setOnSuccess { result ->
            val d3s = result.threeDs
            // 3DS takes priority: when threeDs is present the web page opens under 9865 whatever
            // isCompleted says. Success is shown only for a completed response without an error.
            when {
                d3s != null -> openD3sWebPayment(d3s)
                !result.hasError() && result.isCompleted -> showOrderResultMessage(true, result.messageSettings)
                else -> showOrderNotSentMessage()
            }
        }
        norneNoController.execute(command, callback)
    }

    private fun showRetryGooglePayDialog(order: JsonObject, encryptedData: String) {
        val dialog = OrderResendDialog(this)
        dialog.onRetry = {
            OrderTracker.trackResendClicked()
            processGooglePay(order, encryptedData)
        }
        dialog.showDialog()
    }

    private fun openD3sWebPayment(d3s: D3S) {
        WebPaymentActivity.start(this, d3s, 9865)
    }

    private fun showRetryOrderDialog(order: JsonObject) {
        val dialog = OrderResendDialog(this)
        dialog.onRetry = {
            OrderTracker.trackResendClicked()
            processOrder(order)
        }
        dialog.showDialog()
    }

    /**
     * The basket is kept, so the user can send the order again.
     */
    private fun showOrderNotSentMessage() {
        showDialog(
            R.string.personal_info_order_not_sent,
            false,
            { addOkButton { } }
        )
    }

    private fun showOrderResultMessage(paymentResult: Boolean, messageSettings: MessageSettings?) {
        // Without a city, district or delivery info, settings are reset and LocationActivity
        // opens; success is not tracked, the basket is not cleared and this activity is not
        // finished.
        if (orderAvailability == null) {
            norneNoController.resetAllSettings()
            LocationActivity.start(this)
            return
        }

        // A missing price extra is tracked as 0.0.
        val orderPrice = intent?.getDoubleExtra("EXTRA_ORDER_PRICE", 0.0) ?: 0.0
        OrderTracker.trackOrderSucceeded(orderPrice)

        val permanentClient = messageSettings?.permanentClient ?: false
        val prepaymentOrder = messageSettings?.prepaymentOrder ?: false
        val paidPrefix = if (paymentResult) { getLocalizedString(R.string.your_order_paid_success) + " " } else ""
        // Only a paid prepayment order for a client who is not permanent gives false. For example,
        // paymentResult true, prepaymentOrder true and permanentClient false give false, so the
        // operator text with minutes (10 when unset) is shown, or the "when we open" text if
        // nothing is working now. Cash orders always give true.
        val messageCompletedSuccessfully = permanentClient || !(paymentResult && prepaymentOrder)
        val isWorkingNow = orderAvailability!!.isDeliveryAvailable() || orderAvailability!!.isPickupAvailable()
        val message = if (isWorkingNow) when {
                messageCompletedSuccessfully -> paidPrefix + getString(R.string.your_order_successfully_sent)
                else -> paidPrefix + String.format(
                    getString(R.string.operator_contact_with_you_in_several_minuts),
                    messageSettings?.minutes ?: 10
                )
            } else paidPrefix + when {
                messageCompletedSuccessfully -> getString(R.string.your_order_successfully_sent)
                else -> getString(R.string.when_we_open_we_contact_with_you)
            }
        showDialog(getLocalizedString(R.string.thanks), message, false) {
            // The basket is cleared only when OK is pressed, just before finishing with OK.
            addOkButton { basket.clear(); finishWithOk() }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to this screen, not just after onCreate, so a basket
        // emptied elsewhere closes the screen with an error.
        if (basket.isEmpty()) {
            finishWithError()
        }
    }
}
