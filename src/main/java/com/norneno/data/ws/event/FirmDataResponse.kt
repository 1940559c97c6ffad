/*
 * Flattens the branch payload from getBranch. Gson fills the nested FirmData object, and each
 * top-level getter reads one of its fields. Every getter yields null when data is absent, so
 * callers must null-check each list separately.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.settings.RegionalSettings
import com.google.gson.annotations.SerializedName

class FirmDataResponse : BaseResponse<FirmDataResponse.FirmData>() {

    val regionalSettings: RegionalSettings?
        get() = data?.regionalSettings

    /**
     * Returns the same mutable list instance that Gson created, so edits made through this getter
     * change the response's own data.
     */
    val categories: MutableList<CategoryFood>?
        get() = data?.categories

    val items: List<Food>?
        get() = data?.items

    val modifiersGroups: List<CategoryModifiers>?
        get() = data?.modifiersGroups

    val labels: List<Label>?
        get() = data?.labels

    /**
     * Maps the snake_case JSON keys onto the five branch collections.
     */
    class FirmData {

        @SerializedName("regional_settings")
        val regionalSettings: RegionalSettings? = null

        @SerializedName("categories")
        val categories: MutableList<CategoryFood>? = null

        @SerializedName("labels")
        val labels: List<Label>? = null

        @SerializedName("items")
        val items: List<Food>? = null

        @SerializedName("modifiers_groups")
        val modifiersGroups: List<CategoryModifiers>? = null
    }
}
