/*
 * Creates uniquely named JPEG files in the app's external pictures directory, or in internal
 * storage when that directory is unavailable. It also copies the bytes behind a content URI into
 * such a file.
 */
package com.norneno.presentation.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageFileUtils {

    fun createImageFile(context: Context): File {
        val directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", directory)
    }

    fun getFileFromUri(context: Context, uri: Uri): File? {
        val input = context.contentResolver.openInputStream(uri) ?: return null
        // If the file cannot be created, the stream is closed before the error is rethrown,
        // because use below has not taken ownership of it yet.
        val file = try { createImageFile(context) } catch (e: Exception) { input.close(); throw e }
        input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
        return file
    }
}
