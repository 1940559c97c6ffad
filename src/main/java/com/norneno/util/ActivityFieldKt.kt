package com.norneno.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.StringRes
import com.c.a.a.b_2
import com.norneno.data.dto.ActivityField
import ru.NorneNo.KazanParmezan.R

val ActivityField.titleRes: Int
    @StringRes get() = when (this) {
        ActivityField.FLOWERS, ActivityField.OTHER -> R.string.title_catalog
        ActivityField.FOOD_AND_DRINK -> R.string.title_menu
    }

val ActivityField.sideIconRes: Int get() = when (this) {
    ActivityField.FLOWERS -> R.drawable.side_flowers
    ActivityField.FOOD_AND_DRINK -> R.drawable.side_menu
    ActivityField.OTHER -> R.drawable.side_catalog
}

val ActivityField.filledIconRes: Int get() = when (this) {
    ActivityField.FLOWERS -> R.drawable.ic_filled_flower
    ActivityField.FOOD_AND_DRINK -> R.drawable.ic_filled_food_and_drink
    ActivityField.OTHER -> R.drawable.ic_filled_other
}

val ActivityField.modifierTitleRes: Int @StringRes get() = when (this) {
    ActivityField.FLOWERS -> R.string.title_modifier_flower
    ActivityField.FOOD_AND_DRINK -> R.string.title_modifier_food_and_drink
    ActivityField.OTHER -> R.string.title_modifier_other
}

fun ActivityField.getModifiersText(context: Context, count: Int) = when (this) {
    ActivityField.FOOD_AND_DRINK ->
            context.resources.getQuantityString(R.plurals.food_and_drink_modifiers, count, count)
    ActivityField.FLOWERS ->
            context.resources.getQuantityString(R.plurals.flowers_modifiers, count, count)
    ActivityField.OTHER ->
            context.resources.getQuantityString(R.plurals.other_modifiers, count, count)
}

fun ActivityField.createEmptyOrderDrawable(context: Context): Drawable {
    val mainColor = context.getThemeColor(R.attr.colorEmptyIconMain)
    val lightColor = context.getThemeColor(R.attr.colorEmptyIconLight)

    val svg = when (this) {
        ActivityField.FOOD_AND_DRINK -> {
            b_2(context, R.drawable.empty_order_food_and_drink).apply {
                a("path_1")?.a(mainColor)
                a("path_2")?.a(mainColor)
                a("path_3")?.b(mainColor)
                a("path_4")?.b(lightColor)
                a("path_5")?.a(lightColor)
                a("path_6")?.a(lightColor)
                a("path_7")?.a(lightColor)
            }
        }
        ActivityField.FLOWERS -> {
            b_2(context, R.drawable.empty_order_flower).apply {
                a("path_1")?.a(lightColor)
                a("path_2")?.b(mainColor)
                a("path_3")?.a(mainColor)
                a("path_3")?.b(mainColor)
                a("path_4")?.a(lightColor)
                a("path_5")?.b(mainColor)
            }
        }
        ActivityField.OTHER -> {
            b_2(context, R.drawable.empty_order_other).apply {
                a("path_1")?.a(lightColor)
                a("path_2")?.b(mainColor)
                a("path_3")?.a(mainColor)
                a("path_4")?.a(lightColor)
                a("path_5")?.a(lightColor)
            }
        }
    }

    svg.a("path_order_button")?.a(context.accentColor)

    return svg as Drawable
}
