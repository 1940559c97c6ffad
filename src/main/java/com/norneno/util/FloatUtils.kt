/*
 * Treats two floats as equal when they differ by less than 1e-5.
 */
package com.norneno.util

fun Float.approximatelyEquals(other: Float): Boolean {
    val tolerance = 1e-5f
    return Math.abs(this - other) < tolerance
}
