/*
 * Binding contract for category rows; isLast is false when callers leave it out.
 */
package com.norneno.presentation.feature.menu.view

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.presentation.base.view.expandablerecycler.type.Position

interface CategoryHolder {

    fun bind(item: CategoryFood, position: Position, isLast: Boolean = false)
}
