/*
 * Draws falling white dots as an animation that keeps itself running. Dots are recreated on each
 * size change, and each draw moves every dot down by its speed and schedules the next frame.
 */
package com.norneno.presentation.feature.newYear

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Random

class SnowfallView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    private class Flake(var x: Float, var y: Float, val radius: Float, val speed: Float)

    private val random = Random()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; alpha = 200 }
    private val density = resources.displayMetrics.density
    private val flakes = ArrayList<Flake>()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        flakes.clear()
        // A zero dimension leaves the list empty, which also stops the redraw loop in onDraw.
        if (w == 0 || h == 0) return
        repeat(FLAKE_COUNT) {
            // Radius is 1 to 4 dp and speed is 1 to 3 dp per frame, both scaled by density; start
            // positions cover the whole view.
            flakes.add(Flake(random.nextFloat() * w, random.nextFloat() * h,
                    (1 + random.nextFloat() * 3) * density, (1 + random.nextFloat() * 2) * density))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (flake in flakes) {
            canvas.drawCircle(flake.x, flake.y, flake.radius, paint)
            flake.y += flake.speed
            // Once a dot is fully below the bottom edge, it restarts just above the top at a new
            // random x.
            if (flake.y - flake.radius > height) {
                flake.y = -flake.radius
                flake.x = random.nextFloat() * width
            }
        }
        // Requesting the next frame from inside onDraw keeps the animation going for as long as
        // dots exist.
        if (flakes.isNotEmpty()) postInvalidateOnAnimation()
    }

    companion object {
        private const val FLAKE_COUNT = 60
    }
}
