package com.norneno.presentation.base.view.expandablerecycler.model

/**
 * Top-level item holding parents and children.
 */
interface GrandParentItem<P, out C : ChildItem> {

    val isCustom: Boolean

    /**
     * A null list gives no parent wrappers. Parents are listed before children.
     */
    val parentList: List<P>?

    val childList: List<C>?

    val uniqueParameter: Int
}
