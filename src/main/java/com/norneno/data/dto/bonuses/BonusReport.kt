/*
 * Gson model of one bonus operation: its BonusType, amount, related order number, date and
 * expiration date. Amount defaults to zero, everything else to null.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName
import java.util.Date

data class BonusReport(@SerializedName("id") val id: String? = null,
                       @SerializedName("type") val type: BonusType? = null,
                       @SerializedName("amount") val amount: Double = 0.0,
                       @SerializedName("order_number") val orderNumber: String? = null,
                       @SerializedName("date") val date: Date? = null,
                       @SerializedName("expiration_date") val expirationDate: Date? = null)
