/*
 * Contract for views that show a cost and hold an untyped tag.
 */
package com.norneno.presentation.base.view.costView

interface CostView {

    var costTag: Any?

    fun setCost(cost: Int)

    fun setCost(cost: Float)
}
