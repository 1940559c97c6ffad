/*
 * Sets a view's width by orientation, using the global configuration: match parent in portrait,
 * otherwise two thirds of getScreenWidthPx's value.
 */
package com.norneno.presentation.base.view.helper

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.norneno.domain.Globals
import com.norneno.util.getScreenWidthPx
import com.norneno.util.setWidth

object ItemSizer {
    fun applyResponsiveWidth(view: View) {
        val orientation = Globals.instance.resources.configuration.orientation
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            val screenWidth = getScreenWidthPx(Globals.instance)
            // Example: 1920 gives 1280; fractional results are truncated.
            val width = (screenWidth / 1.5).toInt()
            view.setWidth(width)
        } else {
            view.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
