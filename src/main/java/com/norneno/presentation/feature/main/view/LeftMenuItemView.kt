/*
 * Shows a side-menu entry as text, with its icon at the start edge and bold or normal weight taken
 * from the item.
 */
package com.norneno.presentation.feature.main.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.norneno.data.dto.leftmenu.LeftMenuItem

class LeftMenuItemView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun bind(item: LeftMenuItem) {
        text = item.title
        // Zeroes leave the other edges without drawables; the start slot follows the layout
        // direction.
        setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconResId, 0, 0, 0)
        setTypeface(null, if (item.isBold) Typeface.BOLD else Typeface.NORMAL)
    }
}
