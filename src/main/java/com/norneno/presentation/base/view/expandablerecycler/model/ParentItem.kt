package com.norneno.presentation.base.view.expandablerecycler.model

/**
 * Group of child items.
 */
interface ParentItem<out C : ChildItem> {
    val isCustom: Boolean
    /**
     * A null list gives no child wrappers, and the parent's visibleWrappers is then null.
     */
    val childList: List<C>?
    val uniqueParameter: Int
}
