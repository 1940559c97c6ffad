/*
 * Assembles the order request JSON from the basket's cart items, the form field values, the chosen
 * payment and stored preferences such as the district. buildRequest is the only public entry
 * point. It calls buildInfo, buildCart and buildFields in turn, and attaches each returned piece
 * under its own key. buildCart hands each item's modifier output to buildItemModifiers and
 * addCategoryModifiers. Apart from the basket reference and a date formatter the builder keeps no
 * state, so each call reads the basket's items as they are at that moment.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.CartItem
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.Basket
import com.norneno.domain.format.NorneNoDateFormat
import com.norneno.presentation.base.view.FieldValue
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.util.isZero
import com.norneno.util.roundTo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Calendar
import java.util.Locale

/**
 * Builds the JSON body of an order request from the basket, the form field values
 * and the selected payment.
 */
class OrderJsonBuilder(
    private val basket: Basket
) {

    /**
     * Used only for date_preorder, and formats with a 24-hour clock to the second in the device's
     * default locale.
     */
    private val dateFormat = NorneNoDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Build the complete order request JSON.
     *
     * @param values Values of the form fields keyed by their list item
     * @param address Selected pickup address (or null)
     * @param currentPayment Selected payment
     * @param calendar Preorder date (or null if not preorder)
     * @param bonuses Bonus points to use (or 0)
     * @return JSON object with the "action", "info", "cart" and "fields" sections
     */
    fun buildRequest(
        values: Map<TitleListItem, FieldValue>,
        address: PickupAddress?,
        currentPayment: Payment,
        calendar: Calendar?,
        bonuses: Double
    ): JsonObject {
        val json = JsonObject()

        // Action depends on payment type
        val action = if (currentPayment.type == PaymentType.GOOGLE_PAY) "processing" else "new"
        json.addProperty("action", action)

        // Info section (district, address, preorder date, payment, bonuses)
        json.add("info", buildInfo(address, currentPayment, calendar, bonuses))

        // Cart items
        json.add("cart", buildCart(basket.items))

        // Form fields
        json.add("fields", buildFields(values, currentPayment.isCash))

        return json
    }

    private fun buildInfo(
        address: PickupAddress?,
        payment: Payment,
        calendar: Calendar?,
        bonuses: Double
    ): JsonObject {

        // The district comes from the shared preferences singleton, not from the arguments, so it
        // is whatever district is stored when the request is built.
        val districtId = LocationPreferences.instance.districtId

        return JsonObject().apply {
            addProperty("district_id", districtId)
            // When no pickup address is selected, pickup_address_id is left out entirely rather
            // than sent as null.
            if (address != null) {
                addProperty("pickup_address_id", address.id)
            }

            if (calendar != null) {
                addProperty("date_preorder", dateFormat.format(calendar.time))
            }

            // The same payment.id goes under payment_id for GOOGLE_PAY and ONLINE, but under
            // payment_method for OFFLINE. Any other type adds neither key.
            when (payment.type) {
                PaymentType.GOOGLE_PAY, PaymentType.ONLINE ->
                    addProperty("payment_id", payment.id)
                PaymentType.OFFLINE ->
                    addProperty("payment_method", payment.id)
                else -> Unit
            }

            // Bonuses are sent only when isZero reports a non-zero value, and the value sent is
            // the roundTo result.
            if (!bonuses.isZero()) {
                addProperty("bonuses", bonuses.roundTo())
            }
        }
    }

    private fun buildCart(items: List<CartItem>): JsonArray {
        val array = JsonArray()
        // One validator is built per call from the stored activity field and reused for every cart
        // item.
        val validator = ModifierValidator(SettingsPreferences.instance.getActivityField())

        for (item in items) {
            val itemJson = JsonObject().apply {
                addProperty("id", item.parameterId)
                addProperty("count", item.count)

                // An item with no selected modifiers carries only id and count. The modifiers
                // array appears only when the validator counts at least one selection.
                if (validator.countSelectedInParameter(item.chosenParameter) > 0) {
                    add("modifiers", buildItemModifiers(item))
                }
            }
            array.add(itemJson)
        }
        return array
    }

    private fun buildItemModifiers(item: CartItem): JsonArray {
        val array = JsonArray()
        // A null categoryModifiers list gives an empty array, although buildCart only calls this
        // when something is selected.
        item.chosenParameter.categoryModifiers?.forEach { cm ->
            addCategoryModifiers(array, cm)
        }
        return array
    }

    private fun addCategoryModifiers(array: JsonArray, cm: CategoryModifiers) {
        cm.modifiers?.forEach { mod ->
            if (mod.count == 0) return@forEach
            val modJson = JsonObject().apply {
                addProperty("id", mod.id)
                addProperty("count", mod.count)
            }
            array.add(modJson)
        }
    }

    private fun buildFields(values: Map<TitleListItem, FieldValue>, isCash: Boolean): JsonObject {
        val fields = JsonObject()
        values.forEach { (item, value) ->
            val textValue = value.textValue
            // Payment type, pickup, address, location and both preorder fields are never written
            // here, since payment, pickup address and preorder date go in the info section. Fields
            // with empty text are never sent.
            if (item.modelName != TextDataModelName.PAYMENT_TYPE
                && item.modelName != TextDataModelName.PICKUP
                && item.modelName != TextDataModelName.SELECT_ADDRESS
                && item.modelName != TextDataModelName.SELECT_LOCATION
                && item.modelName != TextDataModelName.PRE_ORDER_DELIVER_TO
                && item.modelName != TextDataModelName.PRE_ORDER_PREPARE_FOR
                && textValue.length > 0) {
                when (item.modelName) {
                    TextDataModelName.CHANGE ->
                        if (isCash) {
                            // The key is the enum constant name lower-cased with Locale.US, so it
                            // does not change with the device locale. For example, CHANGE becomes
                            // "change".
                            val jsonKey = item.modelName.name.lowercase(Locale.US)
                            fields.addProperty(jsonKey, value.textValue)
                        }
                    else -> {
                        val jsonKey = item.modelName.name.lowercase(Locale.US)
                        fields.addProperty(jsonKey, textValue)
                    }
                }
            }
        }
        return fields
    }
}
