/*
 * Gson model of bonus settings. Every flag is a nullable Boolean, so a missing JSON key stays null
 * and callers must tell it apart from false. Nested classes hold the accrual and withdraw rules.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

data class BonusesSettings(@SerializedName("enable") val enable: Boolean? = null,
                           @SerializedName("referral_enable") val referralEnable: Boolean? = null,
                           @SerializedName("show_reports") val showReports: Boolean? = null,
                           @SerializedName("minimum_sum") val minimumSum: Boolean? = null,
                           @SerializedName("free_delivery") val freeDelivery: Boolean? = null,
                           @SerializedName("rule_settings") val ruleSettings: RuleSettings? = null) {

    /**
     * Groups the accrual rule with the withdraw rule; either may be absent.
     */
    data class RuleSettings(@SerializedName("accrual") val accrual: Accrual? = null,
                            @SerializedName("withdraw") val withdraw: Withdraw? = null)

    /**
     * itemsPercent is a Double, so a fractional value such as 2.5 is kept.
     */
    data class Accrual(@SerializedName("items_percent") val itemsPercent: Double? = null,
                       @SerializedName("decrease") val decrease: Boolean? = null,
                       @SerializedName("withdraw") val withdraw: Boolean? = null)

    /**
     * Holds a single optional integer, items.
     */
    data class Withdraw(@SerializedName("items") val items: Int? = null)
}
