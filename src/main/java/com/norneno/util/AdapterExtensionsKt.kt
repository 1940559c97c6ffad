package com.norneno.util

import android.support.v7.widget.RecyclerView

val RecyclerView.Adapter<*>.isEmpty: Boolean get() = itemCount == 0
