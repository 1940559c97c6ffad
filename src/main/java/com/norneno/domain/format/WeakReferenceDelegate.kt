/*
 * Property delegate that holds its value only weakly, so the referent may be collected while the
 * property still exists.
 */
package com.norneno.domain.format

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WeakReferenceDelegate<T: Any> (default: T? = null) : ReadWriteProperty<Any?, T?> {

    private var myReference: WeakReference<T>? = default?.let { WeakReference(it) }

    /**
     * Null when never set, set to null, or collected.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>) = myReference?.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        myReference = value?.let { WeakReference(value) }
    }
}
