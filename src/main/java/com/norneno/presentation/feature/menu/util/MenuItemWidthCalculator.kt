/*
 * Works out the pixel width of one menu grid cell from the screen width, the grid span count and
 * the big spacing dimension, and narrows it further for single-column landscape.
 */
package com.norneno.presentation.feature.menu.util

import android.content.Context
import android.content.res.Configuration
import com.norneno.domain.Globals
import com.norneno.util.getDimensionPx
import com.norneno.util.getGridSpan
import com.norneno.util.getScreenWidthPx
import ru.NorneNo.KazanParmezan.R

object MenuItemWidthCalculator {
    fun calculateItemWidth(): Int {
        val globals = Globals.instance
        val context: Context = globals

        val spanCount = getGridSpan(context)

        // A single column in landscape leaves room for the horizontal item image
        var minusSize = 0
        if (globals.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && spanCount == 1) {
            minusSize = -globals.resources.getDimensionPixelOffset(R.dimen.food_item_image_height_width_horizontal)
        }

        val spaceItem = getDimensionPx(R.dimen.spacing_big)
        // The outer margins take two spacings and the gaps between columns take one per gap; for
        // example, a 1080 px screen with 16 px spacing and 2 columns gives 1080 - 32 - 16 = 1032.
        val viewWidth = getScreenWidthPx(context) - spaceItem * 2 - spaceItem * (spanCount - 1)
        // Integer division drops any remainder (1032 / 2 = 516), and minusSize is zero or
        // negative, so it can only shrink the result.
        return viewWidth / spanCount + minusSize
    }
}
