/*
 * A category row indented 32 dp at the start edge with 15 sp text, otherwise the same as
 * CategoryViewHolder.
 */
package com.norneno.presentation.feature.menu.view

import android.view.View
import com.norneno.util.dpToPx

class SubcategoryViewHolder(view: View) : CategoryViewHolder(view) {

    init {
        nameTextView.setPaddingRelative(view.context.dpToPx(32), nameTextView.paddingTop, nameTextView.paddingEnd, nameTextView.paddingBottom)
        nameTextView.textSize = 15f
    }
}
