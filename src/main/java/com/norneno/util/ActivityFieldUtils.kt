/*
 * Maps each ActivityField value to the title strings, icons, plural modifier text and empty-order
 * illustration shown for that field. Every `when` here covers all three values with no else
 * branch, so adding an ActivityField value stops compilation until each mapping handles it. The
 * empty-order drawable is recolored path by path from two theme colors, and its order button is
 * painted with the accent color last.
 */
package com.norneno.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable
import com.norneno.data.dto.ActivityField
import ru.NorneNo.KazanParmezan.R

@StringRes
fun ActivityField.getTitleRes(): Int = when (this) {
    // FLOWERS and OTHER share the catalog title; only FOOD_AND_DRINK gets the menu title.
    ActivityField.FLOWERS, ActivityField.OTHER -> R.string.title_catalog
    ActivityField.FOOD_AND_DRINK -> R.string.title_menu
}

fun getSideIconRes(field: ActivityField): Int = when (field) {
    ActivityField.FLOWERS -> R.drawable.side_flowers
    ActivityField.FOOD_AND_DRINK -> R.drawable.side_menu
    ActivityField.OTHER -> R.drawable.side_catalog
}

fun ActivityField.getFilledIconRes(): Int = when (this) {
    ActivityField.FLOWERS -> R.drawable.ic_filled_flower
    ActivityField.FOOD_AND_DRINK -> R.drawable.ic_filled_food_and_drink
    ActivityField.OTHER -> R.drawable.ic_filled_other
}

@StringRes
fun getModifierTitleRes(field: ActivityField): Int = when (field) {
    ActivityField.FLOWERS -> R.string.title_modifier_flower
    ActivityField.FOOD_AND_DRINK -> R.string.title_modifier_food_and_drink
    ActivityField.OTHER -> R.string.title_modifier_other
}

/**
 * count is passed twice: once so the resources pick the plural form for the current locale, and
 * once as the format argument so the number itself appears in the text.
 */
fun ActivityField.getModifiersText(context: Context, count: Int) = when (this) {
    ActivityField.FOOD_AND_DRINK ->
            context.resources.getQuantityString(R.plurals.food_and_drink_modifiers, count, count)
    ActivityField.FLOWERS ->
            context.resources.getQuantityString(R.plurals.flowers_modifiers, count, count)
    ActivityField.OTHER ->
            context.resources.getQuantityString(R.plurals.other_modifiers, count, count)
}

/**
 * Both colors go through getThemeColor, so a theme value equal to the base accent resource is
 * swapped for the runtime accent color, and an attribute that does not resolve gives black.
 */
fun createEmptyOrderDrawable(field: ActivityField, context: Context): Drawable {
    val mainColor = context.getThemeColor(R.attr.colorEmptyIconMain)
    val lightColor = context.getThemeColor(R.attr.colorEmptyIconLight)

    // Each path is looked up by name in the vector resource, and the ?. call skips any name a
    // drawable lacks instead of throwing.
    val svg = when (field) {
        ActivityField.FOOD_AND_DRINK -> {
            VectorMasterDrawable(context, R.drawable.empty_order_food_and_drink).apply {
                getPathModel("path_1")?.setFillColor(mainColor)
                getPathModel("path_2")?.setFillColor(mainColor)
                getPathModel("path_3")?.setStrokeColor(mainColor)
                getPathModel("path_4")?.setStrokeColor(lightColor)
                getPathModel("path_5")?.setFillColor(lightColor)
                getPathModel("path_6")?.setFillColor(lightColor)
                getPathModel("path_7")?.setFillColor(lightColor)
            }
        }
        ActivityField.FLOWERS -> {
            VectorMasterDrawable(context, R.drawable.empty_order_flower).apply {
                getPathModel("path_1")?.setFillColor(lightColor)
                getPathModel("path_2")?.setStrokeColor(mainColor)
                getPathModel("path_3")?.setFillColor(mainColor)
                // Unlike the other paths, path_3 of the flower drawable gets both a fill and a
                // stroke color.
                getPathModel("path_3")?.setStrokeColor(mainColor)
                getPathModel("path_4")?.setFillColor(lightColor)
                getPathModel("path_5")?.setStrokeColor(mainColor)
            }
        }
        ActivityField.OTHER -> {
            VectorMasterDrawable(context, R.drawable.empty_order_other).apply {
                getPathModel("path_1")?.setFillColor(lightColor)
                getPathModel("path_2")?.setStrokeColor(mainColor)
                getPathModel("path_3")?.setFillColor(mainColor)
                getPathModel("path_4")?.setFillColor(lightColor)
                getPathModel("path_5")?.setFillColor(lightColor)
            }
        }
    }

    // This runs after the per-field branch, so every variant gets the accent-colored order button
    // if it has a path with this name.
    svg.getPathModel("path_order_button")?.setFillColor(context.getAccentColor())

    return svg
}
