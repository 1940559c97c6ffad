/*
 * Declares five named states with no data or behavior of their own.
 */
package com.norneno.data.dto.locations

enum class LocationViewState {
    FIRST_START,
    CHANGED_COUNTY,
    CHANGED_CITY,
    CHANGED_DISTRICT,
    CHANGED_NOTHING
}
