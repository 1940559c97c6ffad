/*
 * Gson model of a country's settings: its cities plus nested currency, bonus currency, format and
 * phone rule blocks, each optional. The nested classes are plain holders, and any of their fields
 * may be null.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class Country(@SerializedName("zone") val zone: String? = null,
                   @SerializedName("name") val name: String = "",
                   @SerializedName("city_list") val cityList: List<City>? = null,
                   @SerializedName("currency") val currency: Currency? = null,
                   @SerializedName("bonus_currency") val bonusCurrency: BonusCurrency? = null,
                   @SerializedName("format") val format: Format? = null,
                   @SerializedName("phone_rule") val phoneRule: PhoneRule? = null) {

    /**
     * round is a nullable Int, kept apart from the bonus currency's own round.
     */
    data class Currency(@SerializedName("short_text") val shortText: String? = null,
                        @SerializedName("symbol") val symbol: String? = null,
                        @SerializedName("code") val code: String? = null,
                        @SerializedName("round") val round: Int? = null)

    data class BonusCurrency(@SerializedName("text") val text: String? = null,
                             @SerializedName("symbol") val symbol: String? = null,
                             @SerializedName("round") val round: Int? = null)

    /**
     * Holds a date format string and a cost format string.
     */
    data class Format(@SerializedName("date") val date: String? = null,
                      @SerializedName("cost") val cost: String? = null)

    /**
     * Pairs a phone mask with a regular expression string; nothing here compiles or applies them.
     */
    data class PhoneRule(@SerializedName("mask") val mask: String? = null,
                         @SerializedName("regular_expression") val regularExpression: String? = null)
}
