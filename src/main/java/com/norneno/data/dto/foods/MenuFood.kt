/*
 * Wraps the mutable list of menu categories.
 */
package com.norneno.data.dto.foods

data class MenuFood(val categories: MutableList<CategoryFood>)
