/*
 * An order's item list, empty when the JSON omits it.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

data class CartOrder(@SerializedName("items") val items: List<CartOrderItem> = emptyList())
