package com.norneno.util

import androidx.recyclerview.widget.RecyclerView

val RecyclerView.Adapter<*>.isEmpty: Boolean get() = itemCount == 0
