package com.norneno.presentation.base.view.expandablerecycler.type

/**
 * Wrapper position.
 */
enum class Position {
    /**
     * Set by ItemPositioner from neighbours with the same type and isCustom.
     */
    FIRST, INSIDE, LAST,
    ALONE
}
