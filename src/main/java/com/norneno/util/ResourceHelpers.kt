/*
 * Reads strings, integers and dimension pixel sizes without a caller-supplied Context, through
 * StringResourceProvider and Globals.appContext.
 */
package com.norneno.util

import androidx.annotation.DimenRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import com.norneno.domain.Globals
import com.norneno.domain.cart.StringResourceProvider

/**
 * A null receiver gives an empty string; otherwise this is the package name, or the simple class
 * name when the class has no package.
 */
val Any?.packageOrSimpleName: String get() =
    this?.let { it.javaClass.`package`?.name ?: "${it::class.simpleName}" } ?: ""

fun getLocalizedString(@StringRes id: Int): String = StringResourceProvider.getString(id)

fun getIntegerRes(@IntegerRes id: Int): Int = Globals.appContext.resources.getInteger(id)

fun getDimensionPx(@DimenRes id: Int): Int = Globals.appContext.resources.getDimensionPixelSize(id)
