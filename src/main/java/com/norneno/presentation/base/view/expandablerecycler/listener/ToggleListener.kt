/*
 * Callback contract with separate hooks for expanding and collapsing something.
 */
package com.norneno.presentation.base.view.expandablerecycler.listener

interface ToggleListener {

    fun onExpand()

    fun onCollapse()
}
