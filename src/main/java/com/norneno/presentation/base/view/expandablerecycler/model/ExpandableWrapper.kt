/*
 * Wraps exactly one grandparent, parent or child item for an expandable list, and records its
 * type, custom flag, expansion state and run position. The constructors wrap nested lists eagerly.
 * A grandparent gets wrappers for its parents, and each of those wraps its own children. It also
 * gets wrappers for its direct children, while a parent wraps only its children. visibleWrappers
 * returns those nested wrappers as a new list.
 */
package com.norneno.presentation.base.view.expandablerecycler.model

import com.norneno.presentation.base.view.expandablerecycler.type.Position
import com.norneno.presentation.base.view.expandablerecycler.type.WrapperType

/**
 * Custom provider of data to recycler view item.
 *
 * Wraps exactly one of a grandparent, a parent or a child.
 */
class ExpandableWrapper<C : ChildItem, P : ParentItem<C>, GP : GrandParentItem<P, C>> {

    val child: C?

    val parent: P?

    val grandParent: GP?

    val type: WrapperType

    /**
     * Copied from the wrapped grandparent or parent when the wrapper is built; for a child it is
     * always false.
     */
    val isCustom: Boolean

    /**
     * Starts as INSIDE until ItemPositioner.updatePositions sets it from the neighbouring
     * wrappers. It takes part in equals and hashCode, so repositioning changes equality.
     */
    var position: Position = Position.INSIDE
        set

    private val parentWrappers: List<ExpandableWrapper<C, P, GP>>?

    private val childWrappers: List<ExpandableWrapper<C, P, GP>>?

    val visibleWrappers: List<ExpandableWrapper<C, P, GP>>?
        get() {
            // Parent wrappers come first, then direct child wrappers, and a null list is skipped,
            // so the result is never null. The children of those parents are not included.
            // Example: 2 parents and 3 children give 5 wrappers in that order.
            if (type === WrapperType.GRANDPARENT) {
                val wrappers = ArrayList<ExpandableWrapper<C, P, GP>>()
                if (parentWrappers != null) {
                    wrappers.addAll(parentWrappers)
                }
                if (childWrappers != null) {
                    wrappers.addAll(childWrappers)
                }
                return wrappers
            } else if (type === WrapperType.PARENT) {
                // A parent returns a copy of its child wrappers, or null if it had no child list;
                // a child always gets null.
                return childWrappers?.toMutableList()
            }
            return null
        }

    /**
     * Not used in equals or hashCode, so expanding or collapsing leaves equality unchanged.
     */
    var isExpanded: Boolean = false

    val uniqueParameter: Int
        get() = when {
            grandParent != null -> grandParent.uniqueParameter
            parent != null -> parent.uniqueParameter
            child != null -> child.uniqueParameter
            else -> 0
        }

    internal constructor(grandParent: GP) {
        this.grandParent = grandParent
        type = WrapperType.GRANDPARENT
        isCustom = grandParent.isCustom

        val parentList = grandParent.parentList
        if (parentList != null) {
            // Each parent goes through the parent constructor, which in turn wraps that parent's
            // children.
            parentWrappers = parentList.map { ExpandableWrapper<C, P, GP>(it) }.toList()
        } else {
            parentWrappers = null
        }
        val childList = grandParent.childList
        if (childList != null) {
            childWrappers = childList.map { ExpandableWrapper<C, P, GP>(it) }.toList()
        } else {
            childWrappers = null
        }
        this.parent = null
        this.child = null
    }

    internal constructor(parent: P) {
        this.parent = parent
        type = WrapperType.PARENT
        isCustom = parent.isCustom
        isExpanded = false
        val childList = parent.childList
        if (childList != null) {
            childWrappers = childList.map {  ExpandableWrapper<C, P, GP>(it) }.toList()
        } else {
            childWrappers = null
        }
        grandParent = null
        parentWrappers = null
        child = null
    }

    internal constructor(child: C) {
        this.child = child
        type = WrapperType.CHILD
        grandParent = null
        parent = null
        parentWrappers = null
        childWrappers = null
        isCustom = false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExpandableWrapper<*, *, *>

        if (grandParent != other.grandParent) return false
        if (parent != other.parent) return false
        if (child != other.child) return false
        if (type != other.type) return false
        if (position != other.position) return false
        if (parentWrappers != other.parentWrappers) return false
        return childWrappers == other.childWrappers
    }

    override fun hashCode(): Int {
        var result = grandParent?.hashCode() ?: 0
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + (child?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + (parentWrappers?.hashCode() ?: 0)
        result = 31 * result + (childWrappers?.hashCode() ?: 0)
        return result
    }
}
