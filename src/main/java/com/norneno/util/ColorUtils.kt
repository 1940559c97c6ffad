package com.norneno.util

fun Int.toHexColor(): String {
    return String.format("#%06X", 0xFFFFFF and this)
}
