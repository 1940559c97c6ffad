/*
 * Property delegate that computes its value once, on the first read. It uses double-checked
 * locking on the given lock, or on itself when none is given. Writes replace the value under the
 * same lock.
 */
package com.norneno.domain.format

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Потокобезопасная реализация делегата "by lazy"
 */
class SynchronizedLazy<T> (firstInitializer: () -> T, lock: Any?) : ReadWriteProperty<Any, T>{

    private var initializer: (() -> T)? = firstInitializer
    @Volatile private var value: Any? = Uninitialized
    private val lock = lock ?: this

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val currentValue = value
        // Volatile fast path: once a value is stored, reads skip locking.
        if (currentValue !== Uninitialized)
            @Suppress("UNCHECKED_CAST")
            return currentValue as T

        return synchronized(lock) {
            val lockedValue = value
            if (lockedValue !== Uninitialized) {
                @Suppress("UNCHECKED_CAST") (lockedValue as T)
            } else {
                // The initializer is dropped after its single run so it can be garbage collected.
                val typedValue = initializer!!()
                value = typedValue
                initializer = null
                typedValue
            }
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = synchronized(lock) { this.value = value }
}
