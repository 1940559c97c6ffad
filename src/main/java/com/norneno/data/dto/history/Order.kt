/*
 * Gson model of one order in the history. It holds id, number and status, the order and pre-order
 * dates, countdown and minutes-to-done text, and the cart items. It also carries a pickup address,
 * address parts, and details such as change, persons, discount, comment, postcard, and the names
 * and phones of sender and recipient. Values such as minutesToDone, persons and discount arrive as
 * strings, not numbers. id and status default to empty strings; the other text fields default to
 * null.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.PickupAddress
import com.google.gson.annotations.SerializedName
import java.util.Date

data class Order(@SerializedName("id") val id: String = "",
                 @SerializedName("number") val number: String? = null,
                 @SerializedName("status") val status: String = "",
                 @SerializedName("date") val date: Date = Date(0),
                 @SerializedName("date_pre_order") val datePreOrder: Date? = null,
                 @SerializedName("timestamp_countdown") val timestampCountdown: String? = null,
                 @SerializedName("minutes_to_done") val minutesToDone: String? = null,
                 @SerializedName("cart_order") val cartOrder: CartOrder = CartOrder(),
                 @SerializedName("pickup_address") val pickupAddress: PickupAddress? = null,
                 @SerializedName("district_name") val districtName: String? = null,
                 @SerializedName("street") val street: String? = null,
                 @SerializedName("home") val home: String? = null,
                 @SerializedName("housing") val housing: String? = null,
                 @SerializedName("entrance") val entrance: String? = null,
                 @SerializedName("entrance_code") val entranceCode: String? = null,
                 @SerializedName("floor") val floor: String? = null,
                 @SerializedName("apartment") val apartment: String? = null,
                 @SerializedName("zip_code") val zipCode: String? = null,
                 @SerializedName("change") val change: String? = null,
                 @SerializedName("persons") val persons: String? = null,
                 @SerializedName("discount") val discount: String? = null,
                 @SerializedName("comment") val comment: String? = null,
                 @SerializedName("postcard") val postcard: String? = null,
                 @SerializedName("name") val name: String? = null,
                 @SerializedName("phone") val phone: String? = null,
                 @SerializedName("recipient_name") val recipientName: String? = null,
                 @SerializedName("recipient_phone") val recipientPhone: String? = null)
