/*
 * Gives any FrameLayout subclass a card look: an 8dp rounded background in the theme's background
 * color and a 4dp elevation shadow.
 */
package com.norneno.presentation.base.view.shadowRoundedView

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.norneno.util.dpToPx
import com.norneno.util.getThemeColor
import ru.NorneNo.KazanParmezan.R

open class ShadowRoundedView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        background = GradientDrawable().apply {
            cornerRadius = context.dpToPx(8).toFloat()
            setColor(context.getThemeColor(R.attr.colorBackground))
        }
        elevation = context.dpToPx(4).toFloat()
        // Children are clipped to the rounded background outline, so nothing draws past the
        // corners.
        clipToOutline = true
    }
}
