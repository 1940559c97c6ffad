/*
 * TextView whose style comes from its first styleable attribute, read from XML or from a text
 * appearance. A value of 0 selects PRIMARY, and anything else, including an absent value, selects
 * NONE. Both setTextColor overloads are final and replace any requested color with the accent
 * color while the style is PRIMARY. Every color path therefore ends in the accent, including the
 * one a text appearance takes.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import android.util.AttributeSet
import com.norneno.Ids
import com.norneno.util.getAccentColor
import com.norneno.util.getColorCompat
import ru.NorneNo.KazanParmezan.R

/** Applies the accent text color when the primary text style is set */
open class BaseTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Null while the superclass constructor runs, so colors it sets pass through setTextColor
     * unchanged.
     */
    private var style: TextStyle? = null

    init {
        style = if (attrs == null) {
            TextStyle.NONE
        } else {
            val array = context.theme.obtainStyledAttributes(attrs,
                    Ids.StyleableAttributes.BaseTextView, 0, 0)
            val value = array.getInt(0, -1)
            array.recycle()

            when (value) {
                0 -> TextStyle.PRIMARY
                else -> TextStyle.NONE
            }
        }

        if (style == TextStyle.PRIMARY) {
            setTextColor(context.getAccentColor())
        }

        // This call goes through the overridden setTextColor, so in layout previews main_color
        // shows only for the NONE style.
        if (isInEditMode) {
            setTextColor(context.getColorCompat(R.color.main_color))
        }
    }

    override fun setTextAppearance(resId: Int) {
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        val array = context.obtainStyledAttributes(resId, Ids.StyleableAttributes.BaseTextView)

        var value = array.getInt(0, -1)
        style = when (value) {
            0 -> TextStyle.PRIMARY
            else -> TextStyle.NONE
        }

        array.recycle()

        // Re-applies the current color after the style is reparsed, so a switch between PRIMARY
        // and NONE takes effect even when the appearance sets no color. Black is used when there
        // is no color list.
        setTextColor(textColors?.defaultColor ?: Color.BLACK)
        super.setTextAppearance(context, resId)
    }

    final override fun setTextColor(color: Int) {
        var textColor = color

        style?.let {
            textColor = when (it) {
                TextStyle.PRIMARY -> {
                    context.getAccentColor()
                }
                else -> color
            }
        }

        super.setTextColor(textColor)
    }

    final override fun setTextColor(colors: ColorStateList?) {
        style?.let {
            when (it) {
                TextStyle.PRIMARY -> {
                    super.setTextColor(ColorStateList.valueOf(context.getAccentColor()))
                    return
                }
                else -> {}
            }
        }

        super.setTextColor(colors)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Disabled text is dimmed to 40% opacity.
        alpha = if (enabled) 1f else 0.4f
    }

    enum class TextStyle {
        PRIMARY, NONE
    }
}
