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
        val _v1 = value
        if (_v1 !== Uninitialized)
            @Suppress("UNCHECKED_CAST")
            return _v1 as T

        return synchronized(lock) {
            val _v2 = value
            if (_v2 !== Uninitialized) {
                @Suppress("UNCHECKED_CAST") (_v2 as T)
            } else {
                val typedValue = initializer!!()
                value = typedValue
                initializer = null
                typedValue
            }
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = synchronized(lock) { this.value = value }
}
