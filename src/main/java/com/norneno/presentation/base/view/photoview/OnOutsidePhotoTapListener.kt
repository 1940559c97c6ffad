/*
 * Called by PhotoView when a single tap lands outside the image.
 */
package com.norneno.presentation.base.view.photoview

import android.widget.ImageView

interface OnOutsidePhotoTapListener {
    fun onOutsidePhotoTap(imageView: ImageView)
}
