/*
 * Gson model of a client's balance, name, phone and birth date; balance defaults to zero and the
 * rest to null.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

data class Client(@SerializedName("balance") val balance: Double = 0.0,
                  @SerializedName("name") val name: String? = null,
                  @SerializedName("phone") val phone: String? = null,
                  @SerializedName("date_of_birth") val dateOfBirth: String? = null)
