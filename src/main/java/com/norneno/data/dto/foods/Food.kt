/*
 * A menu item read by Gson, with FoodParameter variants that each carry their own modifier groups.
 * The modifiers setter gives every parameter a fresh clone of the groups, so counts picked on one
 * parameter stay apart from the others. chosenParameterPosition selects the active parameter that
 * chosenParameter, chosenParameterId and isRequiredModifiers read. Food becomes Parcelable by
 * writing itself as one Serializable, so everything it holds is Serializable too: Image,
 * CartSettings, BonusItem, FoodParameter and Label.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.Image
import com.norneno.data.dto.bonuses.BonusItem
import com.norneno.presentation.base.view.expandablerecycler.model.ChildItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Food(@SerializedName("id") val id: Int = 0,
                @SerializedName("name") val name: String? = null,
                @SerializedName("description") val description: String? = null,
                @SerializedName("image") val image: Image? = null,
                @SerializedName("category_id") val categoryId: Int = 0,
                @SerializedName("recommend") val recommend: Boolean = false,
                @SerializedName("popular_order") val popularOrder: Int = 0,
                @SerializedName("cart_settings") val cartSettings: CartSettings? = null,
                @SerializedName("bonuses") val bonuses: BonusItem? = null,
                @SerializedName("parameters") val parameters: List<FoodParameter>? = null,
                @SerializedName("labels_id") val labelsId: List<Int>? = null,
                @SerializedName("modifiers_groups_id") val modifiersGroupsId: List<Int>? = null
) : ChildItem, Parcelable, Serializable {

    /**
     * Like every body property, index is left out of the data class's equals, hashCode and copy.
     */
    var index: Int = 0

    val labels: MutableList<Label> = mutableListOf()

    /**
     * Null groups are dropped before cloning, and setting null clears every parameter's modifiers.
     * The field itself keeps the list as given, nulls included.
     */
    var modifiers: List<CategoryModifiers?>? = null
        set(value) {
            field = value
            parameters?.forEach { parameter ->
                parameter.categoryModifiers = value?.filterNotNull()?.map { it.clone() }?.toMutableList()
            }
        }

    var chosenParameterPosition: Int = 0

    /**
     * Throws if parameters is null or the position is outside it, e.g. position 0 on an empty
     * list.
     */
    var chosenParameter: FoodParameter
        get() = parameters!![chosenParameterPosition]
        set(value) {
            // indexOf uses FoodParameter.equals, so any parameter with the same parameterId is
            // found. An unknown one sets the position to -1, and the next read throws.
            chosenParameterPosition = parameters!!.indexOf(value)
        }

    val chosenParameterId: Int
        get() = chosenParameter.parameterId

    var parameterCount: Int = 0

    var modifierCount: Int = 0

    override val uniqueParameter: Int
        get() = id

    fun incParameterCount() {
        parameterCount++
    }

    fun decParameterCount() {
        if (parameterCount > 0) parameterCount--
    }

    fun clearParameterCount() {
        parameterCount = 0
    }

    /**
     * True when the chosen parameter has a group that is required or needs at least one modifier;
     * false when it has no groups.
     */
    fun isRequiredModifiers(): Boolean =
            chosenParameter.categoryModifiers?.any { it.isRequired || it.minimumCount > 0 } == true

    override fun describeContents(): Int = 0

    /**
     * Written as a whole Serializable, so createFromParcel must read it back the same way.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Food> {
            override fun createFromParcel(source: Parcel): Food = source.readSerializable() as Food

            override fun newArray(size: Int): Array<Food?> = arrayOfNulls(size)
        }
    }
}
