/*
 * A single entry point to Glide's request manager for a context.
 */
package com.norneno.presentation.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object ImageLoader {

    fun with(context: Context): RequestManager = Glide.with(context)
}
