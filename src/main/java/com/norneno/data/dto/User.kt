/*
 * Keeps a user's phone apart from other form values, which sit in a map keyed by TextDataModelName
 * constant names; getData and setData both route SENDER_PHONE to the phone field.
 */
package com.norneno.data.dto

import com.norneno.data.dto.textdata.TextDataModelName
import com.google.gson.annotations.SerializedName

class User {

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("fields")
    private val fields: MutableMap<String, String?> = mutableMapOf()

    /**
     * The key is the enum constant's name, so a value stored under STREET is read back only
     * through STREET; unset names give null.
     */
    fun getData(name: TextDataModelName): String? =
            if (name == TextDataModelName.SENDER_PHONE) phone else fields[name.name]

    // the pre-order time is not kept: each order's is chosen on its own form
    fun setData(name: TextDataModelName, value: String?) {
        when (name) {
            TextDataModelName.SENDER_PHONE -> phone = value
            TextDataModelName.PRE_ORDER_DELIVER_TO, TextDataModelName.PRE_ORDER_PREPARE_FOR -> Unit
            else -> fields[name.name] = value
        }
    }

    /**
     * Resets both the phone and every stored field.
     */
    fun clear() {
        phone = null
        fields.clear()
    }
}
