/*
 * Two per-food bonus flags, false when absent; Serializable because Food holds one.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BonusItem(@SerializedName("accrual") val accrual: Boolean = false,
                     @SerializedName("withdraw") val withdraw: Boolean = false) : Serializable
