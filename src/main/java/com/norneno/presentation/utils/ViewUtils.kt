/*
 * Builds rounded backgrounds from theme colors: a ripple over a rounded fill for touchable
 * surfaces, and a plain fill with 8 dp corners for dialogs.
 */
package com.norneno.presentation.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import com.norneno.util.dpToPx
import com.norneno.util.getThemeColor
import ru.NorneNo.KazanParmezan.R

object ViewUtils {

    fun createBackground(context: Context, radius: Float): Drawable {
        val content = roundedRect(context.getThemeColor(R.attr.colorBackground), radius)
        // With a null mask, the ripple is clipped to the rounded content drawable.
        return RippleDrawable(ColorStateList.valueOf(context.getThemeColor(R.attr.colorBackgroundSelected)), content, null)
    }

    fun dialogBackground(context: Context): Drawable =
            roundedRect(context.getThemeColor(R.attr.colorBackground), context.dpToPx(8).toFloat())

    private fun roundedRect(color: Int, radius: Float) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}
