/*
 * Receives the factor of one zoom step and the resulting total zoom.
 */
package com.norneno.presentation.base.view.photoview

interface OnScaleChangeListener {
    fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float, totalScaleFactor: Float)
}
