package com.norneno.util

val Collection<*>?.isNullOrEmpty: Boolean get() = this == null || this.isEmpty()

val Collection<*>?.isNotEmpty: Boolean get() = !this.isNullOrEmpty

// With distinct set, the items are added only when not all of them are already present
fun <T> MutableCollection<T>.addItems(items: List<T>, distinct: Boolean) {
    if (distinct) {
        if (!containsAll(items)) addAll(items)
    } else if (!distinct) addAll(items)
}
