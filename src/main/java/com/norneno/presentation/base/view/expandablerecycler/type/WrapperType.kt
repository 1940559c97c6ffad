package com.norneno.presentation.base.view.expandablerecycler.type

enum class WrapperType {
    CUSTOM,
    /**
     * ItemPositioner groups adjacent wrappers of equal type into runs.
     */
    GRANDPARENT, PARENT,
    CHILD
}
