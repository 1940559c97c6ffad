/*
 * SwitchCompat that, once inflated, tints its thumb and track grey when unchecked and with the
 * accent color when checked, and recolors a ripple background on Lollipop and later. The color
 * arrays are built in the constructor and read in onFinishInflate, and only for the PRIMARY style,
 * which is the initial value.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.os.Build
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.appcompat.widget.SwitchCompat
import android.util.AttributeSet
import com.norneno.util.getAccentColor
import com.norneno.util.getColorCompat
import ru.NorneNo.KazanParmezan.R

/** Manages switch colors after [onFinishInflate] */
class BaseSwitchCompat @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : SwitchCompat(context, attrs) {

    private var style: Style = Style.PRIMARY
    /**
     * Declared before the color arrays because their initializers call grey, and property
     * initializers run top to bottom.
     */
    private val greyLazy = lazy { context.getColorCompat(R.color.grey_light) }
    private val grey: Int get() = greyLazy.value

    /**
     * ColorStateList picks the first state set that matches, so index 0 (not checked) maps to grey
     * and index 1 (checked) maps to the accent.
     */
    private var thumbStates = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
    private var thumbColors = intArrayOf(grey, context.getAccentColor())

    private var trackColors = intArrayOf(grey, context.getAccentColor())

    /**
     * The empty set matches every state, so it acts as the fallback. Enabled and checked gives the
     * accent at alpha 120 of 255, and any other state gives grey at the same alpha.
     */
    private var rippleStates = arrayOf(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked), intArrayOf())
    private var rippleColors = intArrayOf(ColorUtils.setAlphaComponent(context.getAccentColor(), 120),
            ColorUtils.setAlphaComponent(grey, 120))

    override fun onFinishInflate() {
        super.onFinishInflate()

        when (style) {
            Style.PRIMARY -> {
                thumbDrawable?.let {
                    DrawableCompat.setTintList(DrawableCompat.wrap(it), ColorStateList(thumbStates, thumbColors))
                }

                trackDrawable?.let {
                    DrawableCompat.setTintList(DrawableCompat.wrap(it), ColorStateList(thumbStates, trackColors))
                    // Alpha 100 of 255 makes the track about 39% opaque.
                    it.alpha = 100
                }

                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                        val rippleDrawable = background as? RippleDrawable
                        rippleDrawable?.setColor(ColorStateList(rippleStates, rippleColors))
                    }
                }
            }
            else -> {}
        }
    }

    enum class Style {
        PRIMARY, NONE
    }
}
