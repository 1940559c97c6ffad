/*
 * A menu category that may hold foods and nested subcategories, shown in an expandable list
 * through GrandParentItem and ParentItem. parentList returns the subcategories, childList the
 * foods, and the id serves as uniqueParameter.
 */
package com.norneno.data.dto.foods

import com.norneno.presentation.base.view.expandablerecycler.model.GrandParentItem
import com.norneno.presentation.base.view.expandablerecycler.model.ParentItem
import com.google.gson.annotations.SerializedName

class CategoryFood(@SerializedName("id") val id: Int = 0,
                   var index: Int = 0,
                   @SerializedName("parent_id") val parentId: Int = 0,
                   @SerializedName("name") val name: String = "",
                   var foods: MutableList<Food>? = null,
                   var subCategories: MutableList<CategoryFood>? = null,
                   val customCategory: Boolean = false) : GrandParentItem<CategoryFood, Food>, ParentItem<Food> {

    /**
     * A parentId of 0, which is also the default when parent_id is absent, marks a top-level
     * category.
     */
    val isNotExistsParent: Boolean
        get() = parentId == 0

    override val isCustom: Boolean
        get() = customCategory

    override val parentList: List<CategoryFood>?
        get() = subCategories

    override val childList: List<Food>?
        get() = foods

    override val uniqueParameter: Int
        get() = id
}
