package com.norneno.data.dto

import com.norneno.data.dto.textdata.TextDataModelName
import com.google.gson.annotations.SerializedName

class User {

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("fields")
    private val fields: MutableMap<String, String?> = mutableMapOf()

    fun getData(name: TextDataModelName): String? =
            if (name == TextDataModelName.SENDER_PHONE) phone else fields[name.name]

    fun setData(name: TextDataModelName, value: String?) {
        if (name == TextDataModelName.SENDER_PHONE) phone = value else fields[name.name] = value
    }

    fun clear() {
        phone = null
        fields.clear()
    }
}
