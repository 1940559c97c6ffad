/*
 * Lets the user drag the first child up or down and dismisses it through a finish callback once it
 * passes a threshold. ViewDragHelper runs the gesture: both touch methods feed it events,
 * DragCallback limits and reports movement, and computeScroll keeps the settle animation going.
 * The finishing flag links release to the idle state, so finish runs after the child has slid off
 * screen.
 */
package com.norneno.presentation.base.view.swipeLayout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

class SwipeBackLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var dragDirectMode = DragDirectMode.VERTICAL
    var isEnablePullToBack = true
    var isEnableFinishImmediately = false

    /**
     * Fraction of the layout height the child must travel to dismiss; it also scales the progress
     * value passed to swipeBackListener.
     */
    private var backFactor = 0.5f
    private var finishing = false
    private var finishListener: (() -> Unit)? = null
    private var swipeBackListener: ((Float, Float) -> Unit)? = null
    private val dragHelper = ViewDragHelper.create(this, 1f, DragCallback())

    fun setFinishListener(listener: (() -> Unit)?) {
        finishListener = listener
    }

    fun setBackFactor(factor: Float) {
        backFactor = factor
    }

    fun setOnSwipeBackListener(listener: ((Float, Float) -> Unit)?) {
        swipeBackListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A disabled swipe or a second finger cancels any drag in progress and leaves the events
        // to the children.
        if (!isEnablePullToBack || ev.pointerCount > 1) {
            dragHelper.cancel()
            return false
        }
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnablePullToBack) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture, so the helper also gets the move and up
        // events.
        return true
    }

    override fun computeScroll() {
        // Runs on each frame until the settle started in onViewReleased ends.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }

    private fun finish() {
        finishing = false
        finishListener?.invoke()
    }

    private inner class DragCallback : ViewDragHelper.Callback() {

        /**
         * Only the first child can be dragged, and not while it is sliding out to dismiss.
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean =
                isEnablePullToBack && !finishing && child === getChildAt(0)

        override fun getViewVerticalDragRange(child: View): Int =
                if (dragDirectMode == DragDirectMode.VERTICAL) height else 0

        /**
         * Keeps the child within one layout height above or below its rest position.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
                if (dragDirectMode == DragDirectMode.VERTICAL) top.coerceIn(-height, height) else 0

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = 0

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (height == 0) return
            val fractionScreen = abs(top).toFloat() / height
            // Height 1000, top -300 and backFactor 0.5 report progress 0.6 (capped at 1) and
            // fraction 0.3.
            swipeBackListener?.invoke(minOf(1f, fractionScreen / backFactor), fractionScreen)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val top = releasedChild.top
            // Height 1000, backFactor 0.5: a release at top 520 passes and the child slides to
            // 1000, or to -1000 if it was dragged upward.
            if (height > 0 && abs(top).toFloat() / height >= backFactor) {
                if (isEnableFinishImmediately) {
                    finish()
                    return
                }
                finishing = true
                dragHelper.settleCapturedViewAt(0, if (top > 0) height else -height)
            } else {
                dragHelper.settleCapturedViewAt(0, 0)
            }
            invalidate()
        }

        override fun onViewDragStateChanged(state: Int) {
            // finish runs when the slide off screen reaches idle; a snap back leaves finishing
            // false, so idle then does nothing.
            if (state == ViewDragHelper.STATE_IDLE && finishing) finish()
        }
    }
}
