/*
 * Zoomable, pannable image view. A base matrix fits the drawable into the view, centered with its
 * aspect kept, and a zoom matrix holds pinch, double-tap and drag changes on top of it; their
 * product becomes the image matrix. Every change goes through applyMatrix, which first shifts the
 * zoom so the image is centered or leaves no gap at an edge. A new drawable or a layout size
 * change resets both matrices and discards any zoom.
 */
package com.norneno.presentation.base.view.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val displayRect = RectF()
    private val values = FloatArray(9)
    /**
     * Guards setImageDrawable: the superclass constructor can call it before this class's fields
     * exist, so resetting is skipped until init has run.
     */
    private var ready = false

    private var photoTapListener: OnPhotoTapListener? = null
    private var outsideTapListener: OnOutsidePhotoTapListener? = null
    private var scaleChangeListener: OnScaleChangeListener? = null

    /**
     * Zoom relative to the fitted size, read from the x scale of the zoom matrix; every scale step
     * here is uniform, so x stands for both axes.
     */
    private val scale: Float
        get() {
            zoomMatrix.getValues(values)
            return values[Matrix.MSCALE_X]
        }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // No panning at the fitted size, so the drag is reported as not handled.
            if (scale <= MIN_SCALE) return false
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Toggles between fitted and mid zoom: at scale 1 the factor is 2.5, at scale 3 it is
            // 1/3, bringing the scale back to 1.
            zoomBy((if (scale > MIN_SCALE) MIN_SCALE else MID_SCALE) / scale, e.x, e.y)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val rect = getDisplayRect()
            if (rect != null && rect.contains(e.x, e.y)) {
                // Position relative to the shown image: a tap 250 pixels right of the left edge of
                // a 500-pixel-wide image gives x 0.5.
                photoTapListener?.onPhotoTap(this@PhotoView,
                        (e.x - rect.left) / rect.width(), (e.y - rect.top) / rect.height())
            } else {
                outsideTapListener?.onOutsidePhotoTap(this@PhotoView)
            }
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
        ready = true
    }

    fun setOnPhotoTapListener(listener: OnPhotoTapListener?) {
        photoTapListener = listener
    }

    fun setOnOutsidePhotoTapListener(listener: OnOutsidePhotoTapListener?) {
        outsideTapListener = listener
    }

    fun setOnScaleChangeListener(listener: OnScaleChangeListener?) {
        scaleChangeListener = listener
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (ready) resetMatrix()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) resetMatrix()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Taps and drags are ignored while a pinch is in progress.
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        // Once zoomed in, parent views are kept from intercepting, so drags pan the image rather
        // than scroll the parent.
        if (scale > MIN_SCALE) parent?.requestDisallowInterceptTouchEvent(true)
        return true
    }

    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        val current = scale
        // Clamps the target scale, then derives the factor that reaches it: at scale 3 a pinch
        // factor of 2 targets 6, clamped to 4, so 4/3 is applied.
        val applied = (current * factor).coerceIn(MIN_SCALE, MAX_SCALE) / current
        zoomMatrix.postScale(applied, applied, focusX, focusY)
        applyMatrix()
        scaleChangeListener?.onScaleChange(applied, focusX, focusY, scale)
    }

    private fun resetMatrix() {
        val drawable = drawable
        baseMatrix.reset()
        zoomMatrix.reset()
        // Without a drawable or with a zero size, the base matrix stays identity.
        if (drawable != null && width > 0 && height > 0 && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            baseMatrix.setRectToRect(
                    RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()),
                    RectF(0f, 0f, width.toFloat(), height.toFloat()),
                    Matrix.ScaleToFit.CENTER)
        }
        applyMatrix()
    }

    private fun applyMatrix() {
        // Must run before drawMatrix is set below, because computeRect uses drawMatrix as scratch
        // space.
        keepInBounds()
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(zoomMatrix)
        imageMatrix = drawMatrix
    }

    private fun keepInBounds() {
        val rect = computeRect(zoomMatrix) ?: return
        val dx = when {
            // An image narrower than the view is centered: with view width 1000 and an 800-wide
            // image at left 50, it moves 50 right. A wider image is shifted only to close a gap at
            // one edge.
            rect.width() <= width -> (width - rect.width()) / 2 - rect.left
            rect.left > 0 -> -rect.left
            rect.right < width -> width - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= height -> (height - rect.height()) / 2 - rect.top
            rect.top > 0 -> -rect.top
            rect.bottom < height -> height - rect.bottom
            else -> 0f
        }
        zoomMatrix.postTranslate(dx, dy)
    }

    private fun getDisplayRect(): RectF? = computeRect(zoomMatrix)

    private fun computeRect(zoom: Matrix): RectF? {
        val drawable = drawable ?: return null
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(zoom)
        displayRect.set(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        drawMatrix.mapRect(displayRect)
        return displayRect
    }

    companion object {
        /**
         * Scales are relative to the fitted size: 1 is fitted and 4 is the most zoom allowed.
         */
        private const val MIN_SCALE = 1f
        private const val MID_SCALE = 2.5f
        private const val MAX_SCALE = 4f
    }
}
