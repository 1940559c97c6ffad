/*
 * Treats an adapter as empty only when its itemCount is zero.
 */
package com.norneno.util

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.Adapter<*>.isEmpty(): Boolean = itemCount == 0
