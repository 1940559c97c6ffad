package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The data class for promo action parsed from JSON
 */
data class Sale (@SerializedName("id") val saleId: Int,
                 @SerializedName("title") val title: String,
                 @SerializedName("image") var imageUrl: String?,
                 @SerializedName("description") val description: String) : Serializable {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and copy() starts
     * it at false.
     */
    var isShowDetail: Boolean = false
}
