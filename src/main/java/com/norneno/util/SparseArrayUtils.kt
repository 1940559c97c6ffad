/*
 * Adds an emptiness check and bulk key removal to SparseArray; delete ignores absent keys.
 */
package com.norneno.util

import android.util.SparseArray

fun <T> SparseArray<T>.isEmpty(): Boolean {
    return this.size() == 0
}

fun <T> SparseArray<T>.removeKeys(ids: List<Int>) {
    ids.forEach { key ->
        delete(key)
    }
}
