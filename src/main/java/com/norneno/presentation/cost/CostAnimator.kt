/*
 * Animates a CostView from the value it last showed to a new cost over 300 ms with a linear curve.
 * The value shown on each frame is written back into costTag. The next call reads that tag as its
 * starting point, so an interrupted animation resumes from what is on screen. An Int or Float
 * animator is chosen from the target cost.
 */
package com.norneno.presentation.cost

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.norneno.presentation.base.view.costView.CostView
import com.norneno.util.isWhole

object CostAnimator {

    fun animateCost(
        costView: CostView,
        cost: Double
    ): ValueAnimator {

        val costStart = getCostValue(costView)

        return createValueAnimator(
            currentCost = costStart,
            targetCost = cost
        )
            .apply {
                interpolator = LinearInterpolator()
                duration = 300
                addUpdateListener(UpdateListener(costView))
                start()
            }
    }

    /**
     * A tag that is neither Int nor Float, including null on first use, starts the animation at
     * 0.0.
     */
    private fun getCostValue(costView: CostView) =
        when (val cost = costView.costTag) {
            is Int -> cost.toDouble()
            is Float -> cost.toDouble()
            else -> 0.0
        }

    private fun createValueAnimator(currentCost: Double, targetCost: Double): ValueAnimator {
        // When isWhole is true, both ends are truncated to Int, so a Float tag of 12.7 starts the
        // count at 12.
        return if (targetCost.isWhole()) {
            ValueAnimator.ofInt(currentCost.toInt(), targetCost.toInt())
        } else {
            ValueAnimator.ofFloat(currentCost.toFloat(), targetCost.toFloat())
        }
    }

    private class UpdateListener(private val costView: CostView) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            when (val animatedValue = animation.animatedValue) {
                is Int -> costView.setCost(animatedValue)
                is Float -> costView.setCost(animatedValue)
            }

            // The tag is set even when setCost was not called, so it always matches the animator's
            // last frame.
            costView.costTag = animation.animatedValue
        }

    }

}
