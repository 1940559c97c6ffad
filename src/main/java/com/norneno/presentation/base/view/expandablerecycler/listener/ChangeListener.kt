/*
 * Callback contract that reports an item inserted or removed at a position, along with its wrapper
 * type.
 */
package com.norneno.presentation.base.view.expandablerecycler.listener

import com.norneno.presentation.base.view.expandablerecycler.type.WrapperType

interface ChangeListener {

    fun onInserted(position: Int, type: WrapperType)

    fun onRemoved(position: Int, type: WrapperType)
}
