/*
 * Builds a list-row background from two theme colours: the selected colour for pressed and
 * activated rows, and the plain background colour otherwise. On Lollipop and later, a ripple in
 * the selected colour wraps a state list that handles activated and default. Older versions use a
 * plain state list that covers both pressed and activated. Each call returns a new Drawable, so
 * rows never share drawable state.
 */
package com.norneno.presentation.feature.menu.adapter

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import androidx.annotation.ColorInt
import com.norneno.util.getThemeColor
import ru.NorneNo.KazanParmezan.R

object ItemBackgrounds {

  fun create(context: Context): Drawable {
    val colorBackgroundSelected = context.getThemeColor(R.attr.colorBackgroundSelected)
    val colorBackground = context.getThemeColor(R.attr.colorBackground)
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      createRippleBackground(colorBackgroundSelected, colorBackground)
    } else {
      createStateListBackground(colorBackgroundSelected, colorBackground)
    }
  }

  private fun createStateListBackground(@ColorInt color: Int, @ColorInt bgColor: Int): Drawable {
    val states = StateListDrawable()
    states.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(color))
    states.addState(intArrayOf(android.R.attr.state_activated), ColorDrawable(color))
    // The empty state set matches every state, so it must come last, because StateListDrawable
    // uses the first entry that matches.
    states.addState(intArrayOf(), ColorDrawable(bgColor))
    return states
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private fun createRippleBackground(@ColorInt color: Int, @ColorInt bgColor: Int): Drawable {
    // One empty state set means the ripple uses this colour in every state.
    val rippleColors = ColorStateList(arrayOf(intArrayOf()), intArrayOf(color))

    // With a null mask, the ripple is bounded by the activated/default content layer.
    return RippleDrawable(rippleColors, createActivatedBackground(color, bgColor), null)
  }

  private fun createActivatedBackground(@ColorInt color: Int, @ColorInt bgColor: Int): Drawable {
    val states = StateListDrawable()
    states.addState(intArrayOf(android.R.attr.state_activated), ColorDrawable(color))
    states.addState(intArrayOf(), ColorDrawable(bgColor))
    return states
  }
}
