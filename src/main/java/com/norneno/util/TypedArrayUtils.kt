/*
 * Reads a color from a styled attribute that references a color resource, falling back to a
 * default.
 */
package com.norneno.util

import android.content.Context
import android.content.res.TypedArray

fun TypedArray.getResourceValue(context: Context, index: Int, defaultValue: Int): Int {
    val resId = getResourceId(index, 0)
    // A resource ID of 0 means the attribute is unset or is not a reference.
    return if (resId != 0) {
        context.getColorCompat(resId)
    } else {
        defaultValue
    }
}
