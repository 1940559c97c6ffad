/*
 * Writes a SparseIntArray to a Parcel as a count followed by key-value int pairs, and reads it
 * back in that order.
 */
package com.norneno.util

import android.os.Parcel
import android.util.SparseIntArray

fun Parcel.writeSparseIntArray(array: SparseIntArray) {
    // readSparseIntArray must consume exactly this layout, so both functions have to change
    // together.
    writeInt(array.size())
    for (i in 0 until array.size()) {
        val key = array.keyAt(i)
        val value = array.get(key)

        writeInt(key)
        writeInt(value)
    }
}

fun Parcel.readSparseIntArray(): SparseIntArray {
    val sparseArray = SparseIntArray()
    val size = readInt()
    for (i in 0 until size) {
        val key = readInt()
        val value = readInt()
        sparseArray.put(key, value)
    }

    return sparseArray
}
