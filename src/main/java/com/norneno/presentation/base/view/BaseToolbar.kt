/*
 * Toolbar that takes its background and navigation icon colors from styleable attributes and its
 * title color from the theme. It sets its height from dimension resources according to screen
 * orientation. The height is applied after inflation and again on configuration changes that
 * change the orientation, and currentOrientation records the last orientation applied.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import androidx.appcompat.widget.Toolbar
import android.util.AttributeSet
import com.norneno.Ids
import com.norneno.util.getAccentColor
import com.norneno.util.getResourceValue
import com.norneno.util.getThemeColor
import ru.NorneNo.KazanParmezan.R

class BaseToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    /**
     * 0 matches Configuration.ORIENTATION_UNDEFINED until onFinishInflate records the real
     * orientation.
     */
    private var currentOrientation = 0

    private val landscapeHeightLazy = lazy {
        context.resources.getDimensionPixelSize(R.dimen.toolbar_height_landscape)
    }
    private val landscapeHeight get() = landscapeHeightLazy.value

    private val portraitHeightLazy = lazy {
        context.resources.getDimensionPixelSize(R.dimen.toolbar_height_portrait)
    }
    private val portraitHeight get() = portraitHeightLazy.value

    init {
        // Attribute 0 is the background color, defaulting to white, and attribute 1 is the
        // navigation icon color, defaulting to the accent. Only an icon present at construction is
        // tinted.
        val a = context.obtainStyledAttributes(attrs, Ids.StyleableAttributes.BaseToolbar)
        try {
            setBackgroundColor(a.getResourceValue(context, 0, Color.WHITE))

            val iconColor = a.getResourceValue(context, 1, context.getAccentColor())
            navigationIcon?.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY)
            setTitleTextColor(context.getThemeColor(R.attr.colorToolbarText))
        } finally {
            a.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        currentOrientation = context.resources.configuration.orientation
        applyOrientation(currentOrientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        newConfig?.let {
            val orientation = it.orientation
            if (currentOrientation == orientation) return

            applyOrientation(orientation)
        }
    }

    private fun applyOrientation(orientation: Int) {
        // With no layout params nothing changes and currentOrientation keeps its old value, so the
        // next configuration change tries again.
        layoutParams?.let {
            when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    minimumHeight = landscapeHeight
                    it.height = landscapeHeight
                }
                else -> {
                    minimumHeight = portraitHeight
                    it.height = portraitHeight
                }
            }

            requestLayout()

            currentOrientation = orientation
        }
    }
}
