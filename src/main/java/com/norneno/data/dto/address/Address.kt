/*
 * Gson model of an address whose parts are optional strings, with districtId defaulting to zero
 * and a nullable AddressType. It is Serializable, so it can go through Java serialization. getData
 * maps a form field name to the matching property, so form code can read an address field by field
 * without naming each property.
 */
package com.norneno.data.dto.address

import com.norneno.data.dto.textdata.TextDataModelName
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Address(@SerializedName("id") val id: Int? = null,
                   @SerializedName("name") val name: String? = null,
                   @SerializedName("type") val type: AddressType? = null,
                   @SerializedName("district_id") val districtId: Int = 0,
                   @SerializedName("district_name") val districtName: String? = null,
                   @SerializedName("street") val street: String? = null,
                   @SerializedName("home") val home: String? = null,
                   @SerializedName("housing") val housing: String? = null,
                   @SerializedName("entrance") val entrance: String? = null,
                   @SerializedName("entrance_code") val entranceCode: String? = null,
                   @SerializedName("floor") val floor: String? = null,
                   @SerializedName("apartment") val apartment: String? = null,
                   @SerializedName("zip_code") val zipCode: String? = null) : Serializable {

    /**
     * Most names map to one property; ADDRESS_TYPE gives the enum constant's name, e.g. HOME for
     * AddressType.HOME, and ADDRESS_DISTRICT gives districtName, not districtId. Any other name,
     * and any unset property, gives null.
     */
    fun getData(modelName: TextDataModelName): String? = when (modelName) {
        TextDataModelName.ADDRESS_NAME -> name
        TextDataModelName.ADDRESS_TYPE -> type?.name
        TextDataModelName.ADDRESS_DISTRICT -> districtName
        TextDataModelName.STREET -> street
        TextDataModelName.HOME -> home
        TextDataModelName.HOUSING -> housing
        TextDataModelName.ENTRANCE -> entrance
        TextDataModelName.ENTRANCE_CODE -> entranceCode
        TextDataModelName.FLOOR -> floor
        TextDataModelName.APARTMENT -> apartment
        TextDataModelName.ZIP_CODE -> zipCode
        else -> null
    }
}
