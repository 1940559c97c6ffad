/*
 * Exposes a view's direct children and all of its descendants as lazy sequences. ChildIterator
 * walks one ViewGroup by index and throws if its child count changes mid-iteration.
 * DescendantIterator keeps a stack of these child sequences, pushing one for each non-empty group
 * it returns and popping the latest when the current one runs out. Views that are not ViewGroups
 * yield empty sequences.
 */
package com.norneno.util

import android.view.View
import android.view.ViewGroup
import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

fun View.childViews(): Sequence<View> = ChildViewSequence(this)
fun View.descendantViews(): Sequence<View> = DescendantViewSequence(this)

private class DescendantViewSequence(private val view: View) : Sequence<View> {

    override fun iterator(): Iterator<View> {
        if (view !is ViewGroup) {
            return emptyList<View>().iterator()
        }

        return DescendantViewSequence.DescendantIterator(view)
    }

    // Depth-first walk over a stack of child sequences
    private class DescendantIterator(view: View) : Iterator<View> {

        /**
         * For root children A(a1, a2), B(b1) and C, the order is A, B, C, b1, a1, a2: a group's
         * children come after its remaining siblings, and the latest pushed group is drained
         * first.
         */
        private val pending = arrayListOf(view.childViews())
        private var current: Iterator<View>

        init {
            if (pending.isNotEmpty()) {
                current = pending.removeAt(pending.lastIndex).iterator()
            } else {
                throw NoSuchElementException()
            }
        }

        override fun next(): View {
            return nextView()
        }

        fun nextView(): View {
            if (!hasNext()) {
                throw NoSuchElementException()
            } else {
                val next = current.next()
                // Only groups with children are pushed, so each popped iterator holds at least one
                // view and hasNext never has to pop twice.
                if (next is ViewGroup && next.childCount > 0) {
                    pending.add(next.childViews())
                }

                return next
            }
        }

        override fun hasNext(): Boolean {
            if (!current.hasNext() && pending.isNotEmpty()) {
                if (pending.isNotEmpty()) {
                    // The child iterator is created at pop time, so its child-count snapshot is
                    // taken then, not when the group was pushed.
                    current = pending.removeAt(pending.lastIndex).iterator()
                } else {
                    throw NoSuchElementException()
                }
            }

            return current.hasNext()
        }
    }
}

private class ChildViewSequence(private val view: View) : Sequence<View> {
    override fun iterator(): Iterator<View> {
        if (view !is ViewGroup) {
            return emptyList<View>().iterator()
        }

        return ChildViewSequence.ChildIterator(view)
    }

    private class ChildIterator(private val view: ViewGroup) : Iterator<View> {

        /**
         * Count snapshot taken at creation; hasNext compares the live count against it and throws
         * on any difference.
         */
        private val childCount = view.childCount
        private var index = 0

        override fun next(): View {
            return nextView()
        }

        fun nextView(): View {
            if (!hasNext()) {
                throw NoSuchElementException()
            }

            return view.getChildAt(index++)
        }

        override fun hasNext(): Boolean {
            checkConcurrentModification()
            return index < childCount
        }

        private fun checkConcurrentModification() {
            if (childCount != view.childCount) {
                throw ConcurrentModificationException()
            }
        }
    }
}
