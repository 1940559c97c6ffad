/*
 * Uploads a feedback message with an attached image. It decodes the image file, resizes and
 * re-encodes it through ImageUtils, and wraps the bytes as one multipart part. It then sends the
 * part along with the text, a lowercased status and the order id, and blocks for a
 * FeedbackStatusResponse.
 */
package com.norneno.domain.command

import android.content.Context
import android.graphics.BitmapFactory
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.event.FeedbackStatusResponse
import com.norneno.presentation.utils.ImageUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.IOException
import java.util.Locale

class SendFeedbackWithImageCommand(context: Context,
                           private val text: String,
                           private val status: FeedBackType,
                           private val imageFile: File,
                           private val orderId: String) : ApiCommand<FeedbackStatusResponse>(FeedbackStatusResponse::class.java, context) {
    override fun execute(): FeedbackStatusResponse {
        return sendRequest()
    }

    @Throws(IOException::class)
    fun sendRequest(): FeedbackStatusResponse {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // that null is passed straight into the resize.
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        val resize = ImageUtils.resize(bitmap, imageFile)
        val resizedImage: ByteArray = ImageUtils.toByteArray(resize)
        val fileRQ: RequestBody = RequestBody.create(MediaType.parse("image/*"), resizedImage)
        // The server receives the bytes under the form field "image", keeping the original file
        // name even though the content has been resized.
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("image", imageFile.name, fileRQ)
        // Locale.US keeps the lowercased enum name the same on devices whose default locale
        // changes letter casing.
        return api.sendFeedbackWithFile(text, status.name.toLowerCase(Locale.US), orderId, body).execute().body()!!
    }
}
