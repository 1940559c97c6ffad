/*
 * Theme helpers. The accent colour comes from the theme's mainColor when one is set, and from the
 * app's accent resource otherwise. Drawables are tinted with the toolbar-icon theme colour, and
 * the dark-theme flag is flipped in ThemePreferences.
 */
package com.norneno.presentation.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.location.ThemePreferences
import com.norneno.util.getThemeColor
import com.norneno.util.loadTintedDrawable
import ru.NorneNo.KazanParmezan.R

object AppUtils {

    fun getAccentColor(context: Context): Int {
        val mainColor = SettingsPreferences.theme?.colorScheme?.mainColor
        return if (mainColor.isNullOrEmpty()) ContextCompat.getColor(context, R.color.color_accent)
        else Color.parseColor(mainColor)
    }

    fun loadThemedDrawable(context: Context, @DrawableRes resId: Int): Drawable? =
            loadTintedDrawable(context, resId, context.getThemeColor(R.attr.colorToolbarIcon))

    fun toggleDarkTheme() {
        ThemePreferences.isDarkTheme = !ThemePreferences.isDarkTheme
    }
}
