/*
 * resize scales a bitmap so that its longer side is at most MAX_SIZE px and rotates it by the
 * file's EXIF orientation. toByteArray encodes a bitmap as JPEG at QUALITY.
 */
package com.norneno.presentation.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File

object ImageUtils {

    private const val MAX_SIZE = 1280
    private const val QUALITY = 85

    fun resize(bitmap: Bitmap, file: File): Bitmap {
        val largest = maxOf(bitmap.width, bitmap.height)
        // For example, 4000×3000 gives a scale of 0.32 and an output of 1280×960; images already
        // within the limit keep a scale of 1.
        val scale = if (largest > MAX_SIZE) MAX_SIZE.toFloat() / largest else 1f
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        matrix.postRotate(rotationOf(file))
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun toByteArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)
        return stream.toByteArray()
    }

    private fun rotationOf(file: File): Float =
            when (ExifInterface(file.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
}
