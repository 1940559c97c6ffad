/*
 * Provides two Bitmap extensions: one returns a blurred, downscaled copy using RenderScript's
 * intrinsic blur, and the other multiplies a color over the bitmap in place. The blur clamps the
 * radius, scales the image to 40%, runs the script from an input allocation into an output
 * allocation, and frees every RenderScript object in finally, whether or not blurring failed.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.norneno.domain.cart.CrashReporter

fun Bitmap.blurBitmap(radius: Int, context: Context): Bitmap {
    var sanitizedRadius = radius

    // ScriptIntrinsicBlur accepts radii in the range 1..25 only
    if (sanitizedRadius < 1) {
        sanitizedRadius = 1
    } else if (sanitizedRadius > 25) {
        sanitizedRadius = 25
    }

    // Blur a downscaled copy; the source bitmap is left untouched
    val scaleFactor = 0.4f
    // For a 1000x500 source this gives 400x200, and the returned bitmap keeps that reduced size.
    val width = Math.round(this.width * scaleFactor)
    val height = Math.round(this.height * scaleFactor)
    val input = Bitmap.createScaledBitmap(this, width, height, false)
    // Output starts as a copy of input, so if the script throws, the exception is only logged and
    // the unblurred downscaled copy is returned.
    val output = Bitmap.createBitmap(input)

    var rs: RenderScript? = null
    var script: ScriptIntrinsicBlur? = null
    var tmpIn: Allocation? = null
    var tmpOut: Allocation? = null

    try {
        rs = RenderScript.create(context)
        script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        tmpIn = Allocation.createFromBitmap(rs, input)
        tmpOut = Allocation.createFromBitmap(rs, output)

        script.setRadius(sanitizedRadius.toFloat())
        script.setInput(tmpIn)
        script.forEach(tmpOut)
        tmpOut.copyTo(output)
    } catch (e: Exception) {
        CrashReporter.logException(e)
    } finally {
        rs?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RenderScript.releaseAllContexts()
            } else {
                it.destroy()
            }
        }
        script?.destroy()
        tmpIn?.destroy()
        tmpOut?.destroy()
        // Only the temporary input is recycled; output is returned to the caller.
        input.recycle()
    }

    return output
}

fun Bitmap.tintBitmap(color: Int) {
    val paint = Paint()
    paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    val canvas = Canvas(this)
    // Drawing the bitmap onto a canvas over itself with MULTIPLY darkens each pixel by the color,
    // and the receiver must be mutable for Canvas to wrap it.
    canvas.drawBitmap(this, 0f, 0f, paint)
}
