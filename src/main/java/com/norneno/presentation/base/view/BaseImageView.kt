/*
 * ImageView that applies a multiply color filter on construction. The color comes from the
 * resource in its first styleable attribute or, when that is absent, from the theme's colorIcon.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.PorterDuff
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet
import com.norneno.Ids
import com.norneno.util.getColorCompat
import com.norneno.util.getThemeColor
import ru.NorneNo.KazanParmezan.R

/** Tints the image with a color from the attributes or with the theme icon color */
open class BaseImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the theme lookup happens only when the grey fallback is needed. It is declared
     * above init because property initializers and init blocks run in order.
     */
    private val greyColorLazy = lazy { context.getThemeColor(R.attr.colorIcon) }
    private val greyColor get() = greyColorLazy.value

    /**
     * MULTIPLY scales each pixel by the color, so white areas take on the color and black ones
     * stay black.
     */
    fun setImageColor(color: Int) {
        setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    init {
        val color = if (attrs == null) {
            greyColor
        } else {
            val array = context.theme.obtainStyledAttributes(attrs,
                    Ids.StyleableAttributes.BaseImageView, 0, 0)
            try {
                val value = array.getResourceId(0, 0)
                // A resource id of 0 means the attribute was not set.
                if (value != 0) context.getColorCompat(value) else greyColor
            } finally {
                array.recycle()
            }
        }

        setImageColor(color)
    }
}
