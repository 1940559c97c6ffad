/*
 * x and y give the tap position as fractions of the shown image.
 */
package com.norneno.presentation.base.view.photoview

import android.widget.ImageView

interface OnPhotoTapListener {
    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}
