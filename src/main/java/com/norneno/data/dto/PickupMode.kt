/*
 * Only DELIVERY exists; City's mode is nullable, so it may be absent.
 */
package com.norneno.data.dto

enum class PickupMode {
    DELIVERY
}
