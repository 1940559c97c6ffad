/*
 * Regional settings tree parsed by Gson from nested JSON objects matched by the serialized names.
 * Every constructor parameter in each class has a default, so Kotlin generates a no-argument
 * constructor that Gson can use, and a key absent from the JSON keeps its default value.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.DiscountType
import com.norneno.data.dto.TextData
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.payment.Payment
import com.google.gson.annotations.SerializedName

/**
 * payments is the only var and starts as an empty list rather than null, so callers can iterate it
 * without a null check when the key is absent and can replace it after parsing.
 */
data class RegionalSettings(@SerializedName("info") val info: Info? = null,
                            @SerializedName("bonuses_settings") val bonusesSettings: BonusesSettings? = null,
                            @SerializedName("items") val items: Items? = null,
                            @SerializedName("pickup_settings") val pickupSettings: PickupSettings? = null,
                            @SerializedName("pre_order_settings") val preOrderSettings: PreOrderSettings? = null,
                            @SerializedName("payments") var payments: List<Payment> = emptyList(),
                            @SerializedName("fields") val fields: List<TextData>? = null,
                            @SerializedName("chat") val chat: Chat? = null) {

    data class Info(@SerializedName("phone_mask") val phoneMask: Boolean? = null,
                    @SerializedName("order_countdown") val orderCountdown: Boolean? = null,
                    @SerializedName("is_support_feedback") val isSupportFeedback: Boolean = false,
                    @SerializedName("is_block_app") val isBlockApp: Boolean? = null)

    data class Items(@SerializedName("discount") val discount: Double? = null)

    data class PickupSettings(@SerializedName("min_sum") val minSum: Double? = null,
                              @SerializedName("discount") val discount: Discount? = null) {

        /**
         * When the keys are missing, type falls back to PERCENT, amount to 0.0 and isSummation to
         * false.
         */
        data class Discount(@SerializedName("from_sum") val fromSum: Double? = null,
                            @SerializedName("type") val type: DiscountType = DiscountType.PERCENT,
                            @SerializedName("amount") val amount: Double = 0.0,
                            @SerializedName("is_summation") val isSummation: Boolean = false)
    }

    data class Chat(@SerializedName("name") val name: String? = null,
                    @SerializedName("fields") val fields: Map<String, String>? = null)
}
