package com.norneno.presentation.base.view.expandablerecycler.model

/**
 * Child item of an expandable list.
 */
interface ChildItem {
    /**
     * Becomes the wrapper's uniqueParameter when the wrapper holds this child.
     */
    val uniqueParameter: Int
}
