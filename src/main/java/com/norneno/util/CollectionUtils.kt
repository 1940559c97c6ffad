package com.norneno.util

fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

/**
 * Null counts as empty, so this returns false for a null receiver.
 */
fun Collection<*>?.isNotEmpty(): Boolean = !isNullOrEmpty(this)

// With distinct set, the items are added only when not all of them are already present
fun <T> addItems(collection: MutableCollection<T>, items: List<T>, distinct: Boolean) {
    if (distinct) {
        // containsAll on an empty items list is true, so nothing is added.
        if (!collection.containsAll(items)) collection.addAll(items)
    } else if (!distinct) collection.addAll(items)
}
