/*
 * Drag axis for SwipeBackLayout; VERTICAL is its only value.
 */
package com.norneno.presentation.base.view.swipeLayout

enum class DragDirectMode {
    VERTICAL
}
