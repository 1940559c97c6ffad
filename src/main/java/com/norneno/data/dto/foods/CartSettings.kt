/*
 * Three per-food flags named minimumSum, discount and freeDelivery, false when absent;
 * Serializable because Food, which holds it, is serialized whole.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CartSettings(@SerializedName("minimum_sum") val minimumSum: Boolean = false,
                        @SerializedName("discount") val discount: Boolean = false,
                        @SerializedName("free_delivery") val freeDelivery: Boolean = false) : Serializable
