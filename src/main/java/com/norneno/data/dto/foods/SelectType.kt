/*
 * Selection modes for a modifier group; CategoryModifiers defaults to ALL_UNLIMITED.
 */
package com.norneno.data.dto.foods

enum class SelectType {
    ALL_ONE,
    ONE_ONE,
    ALL_UNLIMITED,
    ONE_UNLIMITED
}
