/*
 * Formats a color int as an uppercase six-digit hex string, dropping alpha.
 */
package com.norneno.util

fun toHexColor(color: Int): String {
    return String.format("#%06X", 0xFFFFFF and color)
}
