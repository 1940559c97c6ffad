/*
 * A checkout form. It builds the personal, address, pickup and payment fields from the regional
 * settings, checks them, and hands the finished order JSON to an OrderCallback. The init block
 * injects dependencies, then either restarts location choice when the city, district, delivery
 * info or settings are missing or the app is blocked, or sets up delivery checks, a pre-order time
 * selector and the send buttons. bindBasket then creates the order builder and the field views.
 * Pressing a send button reads the state it leaves: inputViews, payment, preOrderDate and
 * pickupAddress.
 */
package com.norneno.presentation.feature.personalinfo.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import android.widget.AdapterView
import android.widget.LinearLayout
import com.norneno.analytics.tracking.OrderTracker
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.PersonalFields.ADDITIONAL
import com.norneno.data.dto.PersonalFields.ADDRESS
import com.norneno.data.dto.PersonalFields.PREPAYMENT
import com.norneno.data.dto.PersonalFields.RECIPIENT
import com.norneno.data.dto.PersonalFields.SENDER
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.TextData
import com.norneno.data.dto.User
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentType
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.CHANGE
import com.norneno.data.dto.textdata.TextDataModelName.PAYMENT_TYPE
import com.norneno.data.dto.textdata.TextDataModelName.PRE_ORDER_DELIVER_TO
import com.norneno.data.dto.textdata.TextDataModelName.PRE_ORDER_PREPARE_FOR
import com.norneno.data.dto.textdata.TextDataModelName.SELECT_ADDRESS
import com.norneno.data.dto.textdata.TextDataModelName.SELECT_LOCATION
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.location.UserPreferences
import com.norneno.domain.Basket
import com.norneno.domain.Globals
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.FieldsHolder
import com.norneno.domain.cart.OrderAvailability
import com.norneno.domain.cart.OrderJsonBuilder
import com.norneno.domain.cart.PersonalInfoMapper
import com.norneno.domain.facade.DataFacade
import com.norneno.domain.googlepay.GooglePayController
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.view.FieldValue
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.presentation.base.view.titlelist.TitleListItemView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.address.activity.AddressListActivity
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.personalinfo.activity.PickupAddressActivity
import com.norneno.presentation.feature.personalinfo.adapter.PaymentAdapter
import com.norneno.presentation.feature.personalinfo.preorder.PickupAddressHolder
import com.norneno.presentation.feature.personalinfo.preorder.PreOrderTimeSelector
import com.norneno.util.findViewLazy
import com.norneno.util.getLocalizedString
import com.norneno.util.isNotEmpty
import com.norneno.util.setInvisible
import com.norneno.util.setVisible
import com.norneno.util.showDialog
import com.google.gson.JsonObject
import ru.NorneNo.KazanParmezan.R
import java.util.Calendar
import javax.inject.Inject

class PersonalInfoContentView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var norneNoController: DataFacade

    private val fieldsGroup by findViewLazy<LinearLayout>(R.id.all_fields_group)
    private val sendOrderButton by findViewLazy<View>(R.id.send_order)
    private val sendOrderButtonGP by findViewLazy<View>(R.id.send_order_gp)

    /**
     * Maps each list item to its field. addFieldViews fills it, and validation, saveUser and
     * buildOrder read it. bindBasket clears it before rebuilding.
     */
    private val inputViews = mutableMapOf<TitleListItem, FieldValue>()
    private val fieldsHolder = FieldsHolder()

    var listener: OrderCallback? = null
    /**
     * Set only by bindBasket; buildOrder reads it when sending.
     */
    private lateinit var orderManager: OrderJsonBuilder
    private var user: User
    private var regionalSettings: RegionalSettings? = null
    private var deliveryValidator: OrderAvailability? = null
    private var timeSelector: PreOrderTimeSelector? = null
    private var changeView: TitleListItemView? = null
    /**
     * Records whether the settings marked the change field as required; it is applied only while a
     * cash payment is selected.
     */
    private var changeRequired = false
    private var additionalView: TitleListView? = null
    private var addressView: TitleListView? = null
    private var pickupAddress: PickupAddress? = null
    /**
     * Null means no pre-order time is chosen, so the order is for now.
     */
    private var preOrderDate: Calendar? = null
    private var preOrderTimeInput: TextInputView? = null
    private var payment: Payment? = null
    private var bonuses = 0.0
    private var sendAnimator: Animator? = null

    init {
        inflate(context, R.layout.personal_info_view, this)
        // The context must be a BaseActivity whose application is Globals; otherwise the casts
        // throw.
        val globals = (context as BaseActivity).application as Globals
        globals.appComponent.inject(this)
        user = UserPreferences.user
        val city = LocationPreferences.city
        val district = LocationPreferences.district
        val settings = SettingsPreferences.regionalSettings
        val deliveryInfo = LocationPreferences.deliveryInfo
        // If any piece is missing or the app is blocked, the settings are reset and location
        // choice restarts. No validator or time selector is created, and the send buttons get no
        // listeners.
        if (settings == null || district == null || city == null || deliveryInfo == null || settings.info?.isBlockApp == true) {
            norneNoController.resetAllSettings()
            LocationActivity.start(context)
        } else {
            regionalSettings = settings
            DeliveryAvailability(city, district, deliveryInfo).also {
                deliveryValidator = OrderAvailability(it)
                timeSelector = PreOrderTimeSelector(it, settings)
            }
            bindSendButtons()
        }
    }

    private fun bindSendButtons() {
        val clickListener = OnClickListener {
            val mask = LocationPreferences.getPhoneRegex()
            // Returns the first validation message, checked against the location's phone pattern,
            // or null when every field passes.
            val dialogMsg = fieldsHolder.findFirstError(inputViews, mask)
            if (dialogMsg == null) {
                saveUser()
                trySend()
            } else {
                // The dialog lambda adds nothing, so only the message is shown.
                context.showDialog(dialogMsg) { this }
            }
        }
        sendOrderButton.setOnClickListener(clickListener)
        sendOrderButtonGP.setOnClickListener(clickListener)
    }

    private fun trySend() {
        if (isReadyToSend()) handlePayment()
    }

    /**
     * Sending is allowed when ordering is open now. Otherwise it is allowed only if the time
     * selector accepts the chosen pre-order date, and it is false when no selector exists.
     */
    private fun isReadyToSend(): Boolean {
        return if (deliveryValidator?.isOrderAvailable() == true)
            true else timeSelector?.isAvailable(preOrderDate) ?: false
    }

    private fun handlePayment() {
        // payment is set by selectPayment and reset to null by bindBasket, so it is dereferenced
        // here with !!.
        val order = buildOrder(inputViews, payment!!, bonuses)
        when (payment!!.type) {
            PaymentType.ONLINE -> listener?.onOnlinePayment(order, payment!!.urlBack!!)
            PaymentType.OFFLINE -> listener?.onOrderReady(order)
            // Google Pay is reported only when both merchantId and gateway are present; otherwise
            // handlePayment returns without calling the listener.
            PaymentType.GOOGLE_PAY -> listener?.onGooglePayment(order,
                    payment?.merchantId ?: return,
                    payment?.gateway ?: return
            )
        }
    }

    private fun saveUser() {
        // Merges the field values into the user and stores it; it also runs on detach.
        user = fieldsHolder.applyFields(user, inputViews)
        UserPreferences.user = user
    }

    fun bindBasket(basket: Basket, isPickup: Boolean, bonuses: Double) {
        orderManager = OrderJsonBuilder(basket)

        this.bonuses = bonuses
        val paymentList = regionalSettings?.payments?.toMutableList()
        // Stops with a dialog that finishes the activity when there are no payments, or when every
        // payment is Google Pay while Google Pay is disabled. For example, a list of only Google
        // Pay with Google Pay off ends here.
        if (paymentList == null || paymentList.none { !it.isGooglePay || GooglePayController.isEnabled }) {
            context.showDialog(R.string.error_empty_payments) {
                addOkButton { (context as Activity).finish() }
            }
            return
        }
        // When Google Pay is disabled its entries are removed, so the spinner and the
        // single-payment case see only usable payments.
        if (paymentList.any { it.isGooglePay } && !GooglePayController.isEnabled)
            paymentList.removeAll { it.isGooglePay }
        moveGooglePayFirst(paymentList)
        OrderTracker.trackDeliveryModeSelected(isPickup)
        // Clears the views, payment, date and cached inputs, so a second call, for example when
        // switching between pickup and delivery, rebuilds from scratch.
        fieldsGroup.removeAllViews()
        payment = null
        preOrderTimeInput = null
        changeView = null
        preOrderDate = null
        inputViews.clear()

        buildFieldViews(regionalSettings?.fields, isPickup, paymentList)
        // Saved user values are filled in only after every field view exists.
        fieldsHolder.fillFromUser(inputViews, user)

        this.timeSelector?.isPickup = isPickup
    }

    private fun moveGooglePayFirst(paymentList: MutableList<Payment>) {
        // Moves the first Google Pay entry to index 0 and drops any other Google Pay entries; for
        // example, [Cash, GP1, Card, GP2] becomes [GP1, Cash, Card].
        if (!paymentList.any { it.isGooglePay }) return
        paymentList.firstOrNull { it.isGooglePay }?.also {
            paymentList.removeAll { it.isGooglePay }
            paymentList.add(0, it)
        }
    }

    private fun buildFieldViews(fields: List<TextData>?, isPickup: Boolean, payments: List<Payment>) {
        if (fields == null) return
        // The change field is found by a case-insensitive name match. It is kept out of the normal
        // groups and comes back under PREPAYMENT only when a cash payment exists.
        val changeModel = fields.let { textData ->
            textData.find { it.name.contains(CHANGE.toString(), true) }
        }
        fun TextData.toPersonalInfo() = PersonalInfoMapper.toPersonalInfo(this)
        fun TextData.isVisible() = !name.contains(CHANGE.toString(), true)
        // Fields the mapper cannot convert are dropped. The map keeps groups in order of first
        // appearance, and a null group is a valid key.
        val groupedFields = fields.asSequence().filter { it.isVisible() }
                .mapNotNull { it.toPersonalInfo() }
                .groupBy(PersonalInfoModel::group)
                .mapValues { it.value.toMutableList() }.toMutableMap()
        // Delivery puts the address and location pickers at the top of the address group. Pickup
        // adds a pickup row to the additional group and drops the address and recipient groups
        // entirely.
        if (!isPickup) {
            addAddressPlaceholders(groupedFields[PersonalFields.ADDRESS])
        } else {
            addPickupOption(groupedFields[PersonalFields.ADDITIONAL])
            groupedFields.remove(PersonalFields.ADDRESS)
            groupedFields.remove(PersonalFields.RECIPIENT)
        }
        // An existing PREPAYMENT group keeps its position; otherwise the new group is added last,
        // so the payment block ends up after the others.
        buildPaymentInfoModels(isPickup, payments, changeModel)
                .takeIf { it.isNotEmpty() }?.also {
                    groupedFields[PersonalFields.PREPAYMENT] = it
                }
        addFieldViews(groupedFields, isPickup, payments)
    }

    private fun addFieldViews(fieldMap: Map<PersonalFields?, List<PersonalInfoModel>>,
                              isPickup: Boolean, payments: List<Payment>) {
        fieldMap.forEach { (group, fields) ->
            val view = when (group) {
                ADDRESS -> addressesView
                PREPAYMENT -> createPaymentView(payments)
                else -> TitleListView(context)
            }
            val recipientFields = fieldMap.entries.find { it.key == RECIPIENT }?.value
            val title = when (group) {
                null -> ""
                // The sender title variant depends on whether a recipient group exists or the
                // order is for pickup.
                SENDER -> getLocalizedString(group.getDescription(recipientFields == null || isPickup))
                else -> getLocalizedString(group.getDescription())
            }
            view.setData(title, fields, fieldsGroup)
            // Every edit is written into user at once; saveUser persists it later.
            view.setListener { key, value -> user.setData(key, value) }
            // These views are kept so that pickup and address results can update their rows later.
            if (group == ADDITIONAL) additionalView = view
            if (group == ADDRESS) addressView = view
            // Items from later groups overwrite earlier entries with equal keys.
            inputViews.putAll(view.inputViews)
            fieldsGroup.addView(view)
        }
    }

    private fun addAddressPlaceholders(fields: MutableList<PersonalInfoModel>?) {
        if (fields == null) return
        // Adds the address picker at position 0 and the location picker at position 1;
        // listOfNotNull skips any that fail to map.
        TextData(SELECT_ADDRESS.toString(), false, PersonalFields.ADDRESS).apply {
            val locationItem = TextData(SELECT_LOCATION.toString(), false, PersonalFields.ADDRESS)
            fields.addAll(0, listOfNotNull(
                    PersonalInfoMapper.toPersonalInfo(this),
                    PersonalInfoMapper.toPersonalInfo(locationItem)
            ))
        }
    }

    private val addressesView
        get() = TitleListView(context).apply {
            setClickListener {
                when (it) {
                    TextDataModelName.SELECT_ADDRESS -> {
                        (context as? FragmentActivity)?.startActivityForResult(Intent(context,
                                AddressListActivity::class.java
                        ), 20)
                    }
                    TextDataModelName.SELECT_LOCATION -> {
                        LocationActivity.startWithMenuItem(context, MenuTypeItem.BASKET)
                    }
                    else -> {
                    }
                }
            }
        }

    fun applyAddress(address: Address?) {
        address ?: return
        // An address from another district switches the stored district, flags the change and
        // restarts location choice, and the address fields are not filled. newDistrict is null
        // when the city has no match.
        if (address.districtId != LocationPreferences.district?.id) {
            val newDistrict = LocationPreferences.city
                    ?.districts?.find { it.id == address.districtId }
            LocationPreferences.district = newDistrict
            SettingsPreferences.setDistrictChanged(true)
            LocationActivity.startWithMenuItem(context, MenuTypeItem.BASKET, true)
            return
        }
        // Copies the address values into the address group, skipping the type and picker rows; a
        // missing or empty value clears its field.
        addressView?.inputViews?.forEach {
            val key = it.key.modelName
            if (key == TextDataModelName.ADDRESS_TYPE
                    || key == TextDataModelName.SELECT_ADDRESS
                    || key == TextDataModelName.SELECT_LOCATION) return@forEach
            val value = address.getData(key)
            if (value.isNullOrEmpty()) it.value.clear() else it.value.setValue(value)
        }
    }

    private fun buildPaymentInfoModels(isPickup: Boolean, payments: List<Payment>,
                                       data: TextData?): MutableList<PersonalInfoModel> {
        val modelList = mutableListOf<PersonalInfoModel>()
        // A pre-order row appears when pre-order is enabled or for pickup; it is required for
        // pickup or when pre-order is available.
        if (regionalSettings?.preOrderSettings.isEnable || isPickup) {
            val viewModelName = when (isPickup) {
                true -> PRE_ORDER_PREPARE_FOR.toString()
                false -> PRE_ORDER_DELIVER_TO.toString()
            }
            val required = deliveryValidator?.isPreOrderAvailable() == true || isPickup
            val preOrderTime = TextData(viewModelName, required, PersonalFields.PREPAYMENT)
            PersonalInfoMapper.toPersonalInfo(preOrderTime)?.also(modelList::add)
        }
        // With one payment there is no spinner row, and that payment is selected at once without
        // animation. bindBasket guarantees the list is not empty.
        if (payments.size > 1) {
            val paymentModel = TextData(PAYMENT_TYPE.toString(), true, PersonalFields.PREPAYMENT)
            PersonalInfoMapper.toPersonalInfo(paymentModel)?.also(modelList::add)
        } else selectPayment(null, payments[0], false)
        // This double negation means any cash payment exists; the change row is then added with
        // the required flag from settings.
        if (payments.none { it.isCash }.not() && data != null) {
            TextData(CHANGE.toString(), data.required, PersonalFields.PREPAYMENT)
                    .also { PersonalInfoMapper.toPersonalInfo(it)?.also(modelList::add) }
            changeRequired = data.required
        }
        return modelList
    }

    private fun createPaymentView(payments: List<Payment>): TitleListView {
        return TitleListView(context).apply {
            // The adapter gets the same list, so a spinner position indexes payments directly.
            setAdapterCreator { PaymentAdapter(context, payments) }
            setClickListener {
                when (it) {
                    // Both pre-order rows open the selector with the currently chosen date.
                    PRE_ORDER_PREPARE_FOR, PRE_ORDER_DELIVER_TO ->
                        timeSelector?.show(context, preOrderDate)
                    else -> {
                    }
                }
            }
            setSpinnerListenerCreator {
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        selectPayment(this@apply, payments[position])
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {

                    }
                }
            }
            // These callbacks replace any set by an earlier call, so only the latest payment view
            // receives them.
            timeSelector?.onError = { message -> context.showDialog(message) { this } }
            timeSelector?.onDateSelected = {
                if (preOrderTimeInput == null) {
                    // The pre-order input is looked up once and cached; bindBasket resets the
                    // cache.
                    preOrderTimeInput = this.views
                            ?.entries?.find {
                                it.key.modelName == PRE_ORDER_PREPARE_FOR ||
                                        it.key.modelName == PRE_ORDER_DELIVER_TO
                            }?.value?.inputView
                }
                preOrderTimeInput?.apply {
                    setTextValue(timeSelector?.formatDate(it))
                }
                preOrderDate = it
            }
            // Cancelling clears the chosen date and makes the time field editable again.
            timeSelector?.onCancel = {
                if (preOrderTimeInput == null) {
                    preOrderTimeInput = this.views
                            ?.entries?.find {
                                it.key.modelName == PRE_ORDER_PREPARE_FOR ||
                                        it.key.modelName == PRE_ORDER_DELIVER_TO
                            }?.value?.inputView
                }
                preOrderDate = null
                preOrderTimeInput?.editable = true
            }
        }
    }

    /**
     * The change field becomes required only for cash and only if the settings asked for it. The
     * send button animates only when a payment was already chosen, because payment is updated
     * last.
     */
    private fun selectPayment(listView: TitleListView?, payment: Payment, animate: Boolean = true) {
        OrderTracker.trackPaymentSelected(payment.name)
        inputViews.forEach {
            if (it.key.modelName == CHANGE && it.key is PersonalInfoModel) {
                (it.key as PersonalInfoModel).required = payment.isCash && changeRequired
            }
        }
        // The change row is found once and cached; a null listView, as in the single-payment case,
        // leaves it unset.
        if (changeView == null) changeView = listView?.views
                ?.entries?.find { it.key.modelName == CHANGE }?.value
        (changeView)?.cashEnabled = payment.isCash
        showSendButton(payment.isGooglePay, animate && this@PersonalInfoContentView.payment != null)
        this@PersonalInfoContentView.payment = payment
    }

    private fun showSendButton(googlePay: Boolean, animate: Boolean) {
        val shown = if (googlePay) sendOrderButtonGP else sendOrderButton
        val other = if (googlePay) sendOrderButton else sendOrderButtonGP
        // Returns early when the matching button is already visible, so choosing another payment
        // of the same kind does not animate again.
        if (shown.visibility == View.VISIBLE) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {
            // The reveal grows from the button's centre with radius 0 up to the button's width; a
            // 300 px button ends at radius 300.
            val finalRadius = shown.width.toFloat()
            sendAnimator?.cancel()
            sendAnimator = ViewAnimationUtils.createCircularReveal(shown,
                    shown.width / 2, shown.height / 2, 0f, finalRadius)
            sendAnimator?.duration = 700L
            sendAnimator?.interpolator = AccelerateInterpolator()
            // The old button is hidden only when the reveal ends, and the new one is brought to
            // the front so it covers the old one meanwhile.
            sendAnimator?.addListener(SendAnimatorListener(other))
            shown.setVisible()
            shown.bringToFront()
            sendAnimator?.start()
        } else {
            // Without animation the buttons swap at once.
            shown.setVisible()
            other.setInvisible()
        }
    }

    private fun addPickupOption(fields: MutableList<PersonalInfoModel>?) {
        if (fields == null) return
        TextData(TextDataModelName.PICKUP.toString(), true, PersonalFields.ADDITIONAL)
                .also { PersonalInfoMapper.toPersonalInfo(it)?.also { fields.add(0, it) } }
    }

    fun setPickupAddresses(addresses: List<PickupAddress>?) {
        if (addresses.isNullOrEmpty()) return
        // The first address is preselected. The row is clickable only when there is more than one,
        // and picking opens the pickup list with request code 21.
        setPickupAddress(addresses[0])
        additionalView?.setItemEnabled(TextDataModelName.PICKUP, addresses.size > 1)
        additionalView?.setClickListener {
            if (it == TextDataModelName.PICKUP) PickupAddressActivity
                    .start(context as? BaseActivity ?: return@setClickListener, 21)
        }
    }

    fun loadPickupAddress() {
        PickupAddressHolder.selectedPickupAddress?.also { setPickupAddress(it) }
    }

    /**
     * Changing the address updates the pickup row and the time selector, and clears the shown
     * pre-order time.
     */
    private fun setPickupAddress(address: PickupAddress?) {
        pickupAddress = address
        additionalView?.setItemValue(TextDataModelName.PICKUP, pickupAddress?.showingPickupAddress ?: "")
        timeSelector?.pickupAddress = pickupAddress
        preOrderTimeInput?.setTextValue(null)
    }

    fun setSendEnabled(isEnabled: Boolean) {
        sendOrderButton.isEnabled = isEnabled
        sendOrderButtonGP.isEnabled = isEnabled
        // Only the Google Pay button is dimmed to 40 % when disabled.
        sendOrderButtonGP.alpha = if (isEnabled) 1.0f else 0.4f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unsent edits are saved, and a running reveal is stopped when the form leaves the window.
        saveUser()
        sendAnimator?.cancel()
    }

    private fun buildOrder(inputs: Map<TitleListItem, FieldValue>, payment: Payment, bonuses: Double)
            = orderManager.buildRequest(inputs, pickupAddress, payment, preOrderDate, bonuses)

    // Hides the replaced send button once the reveal animation of the other one ends.
    private class SendAnimatorListener(private val hiddenView: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            hiddenView.setInvisible()
        }
    }

    /**
     * Receives the finished order: offline orders directly, online orders with their return URL
     * data, and Google Pay orders with merchant and gateway.
     */
    interface OrderCallback {
        fun onOrderReady(order: JsonObject)
        fun onOnlinePayment(order: JsonObject, urlBack: UrlBack)
        fun onGooglePayment(order: JsonObject, merchantId: String, gateway: String)
    }

}
