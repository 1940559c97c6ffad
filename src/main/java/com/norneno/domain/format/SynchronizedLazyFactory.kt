/*
 * Builds a SynchronizedLazy; a null lock makes it lock on itself.
 */
package com.norneno.domain.format

fun <T> synchronizedLazy(lock: Any? = null, initializer: () -> T): SynchronizedLazy<T> {
    return SynchronizedLazy<T>(initializer, lock)
}
