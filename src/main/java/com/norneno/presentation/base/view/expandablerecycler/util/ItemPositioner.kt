/*
 * Assigns a Position to each wrapper in one pass over the list by comparing it with its immediate
 * neighbours. Two neighbours count as the same run only when both type and isCustom match. The
 * results are written into the wrappers in place, so this must run again after the list changes.
 */
package com.norneno.presentation.base.view.expandablerecycler.util

import com.norneno.presentation.base.view.expandablerecycler.model.ChildItem
import com.norneno.presentation.base.view.expandablerecycler.model.ExpandableWrapper
import com.norneno.presentation.base.view.expandablerecycler.model.GrandParentItem
import com.norneno.presentation.base.view.expandablerecycler.model.ParentItem
import com.norneno.presentation.base.view.expandablerecycler.type.Position

object ItemPositioner {
    fun <C : ChildItem, P : ParentItem<C>, GP : GrandParentItem<P, C>> updatePositions(items: List<ExpandableWrapper<C, P, GP>>) {
        for (i in items.indices) {

            val previous = if (i < 1) null else items[i - 1]
            val item = items[i]
            val next = if (i >= items.size - 1) null else items[i + 1]

            // Later checks override earlier ones. Example: non-custom types PARENT, PARENT,
            // PARENT, CHILD end up as FIRST, INSIDE, LAST, ALONE.
            if (previous == null || previous.type != item.type || previous.isCustom != item.isCustom)
                item.position = Position.FIRST

            if (next == null || next.type != item.type || next.isCustom != item.isCustom)
                if (item.position == Position.FIRST)
                    item.position = Position.ALONE

            // Position is not reset at the start of the loop, so this overwrite clears a stale
            // value from an earlier pass for items in the middle of a run.
            if (previous != null && next != null)
                if (previous.type == item.type && next.type == item.type)
                    if (next.isCustom == item.isCustom && previous.isCustom == item.isCustom)
                        item.position = Position.INSIDE

            if (previous != null)
                if (previous.type == item.type && previous.isCustom == item.isCustom)
                    if (next == null || next.type != item.type || item.isCustom != next.isCustom)
                        item.position = Position.LAST
        }
    }
}
