/*
 * Process-wide singleton keeping registered subscribers in a set, so registering the same object
 * twice stores one entry.
 */
package com.norneno.event

object EventBus {

    private val subscribers = mutableSetOf<Any>()

    fun register(subscriber: Any) {
        subscribers.add(subscriber)
    }

    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }
}
