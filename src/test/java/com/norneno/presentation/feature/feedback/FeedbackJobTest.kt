/*
 * Exercises the reviews screen for a signed-in client. The first test places one order and checks
 * that an empty review is refused. It then attaches a gallery photo, sends a good review and
 * checks what the stub server received, then switches to the client's own reviews. The second test
 * seeds 19 more reviews, scrolls the list to force a second page, and compares the whole list with
 * the server's.
 */
package com.norneno.presentation.feature.feedback

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.location.UserPreferences
import com.norneno.presentation.feature.auth.openMain
import com.norneno.presentation.feature.auth.placeOrder
import com.norneno.presentation.feature.auth.signIn
import com.norneno.presentation.feature.feedback.adapter.FeedbackAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackJobTest : AppTest() {

    @Test
    fun sendsAReviewWithAPhotoAndRefusesAnEmptyOne() {
        val app = RuntimeEnvironment.getApplication()
        storeLocation()
        signIn()
        placeOrder()
        val activity = openMain(MenuTypeItem.REVIEWS)
        val root = activity.window.decorView
        // Before any input, the list must already show an existing review and the placed order's
        // number.
        waitUntil { visibleTexts(root).containsAll(listOf("Quick delivery, hot pizza.", "Order No. 1001")) }

        clickText(root, "Send")
        assertTrue("Enter your feedback." in visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView))
        ShadowDialog.getLatestDialog().dismiss()

        // The read permission is granted first so that choosing from the gallery leads to a pick
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<android.view.View>(R.id.feedback_photo).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Choose from gallery")
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A 20×10 PNG is written to the cache so that the returned Uri points to a real image
        // file.
        val photo = File(app.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // No picker runs here, so the pick result is delivered by hand with the file's Uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        activity.findViewById<RadioButton>(R.id.feedback_type_good).isChecked = true
        activity.findViewById<EditText>(R.id.feedback_text).setText("Tasty")
        clickText(root, "Send")
        waitUntil { server.feedbacks.isNotEmpty() }
        val sent = server.feedbacks.single()
        assertEquals("Tasty", sent.text)
        assertEquals("good", sent.status)
        // The server records order id 1 for the order shown as No. 1001.
        assertEquals("1", sent.orderId)
        assertTrue(sent.image!!.isNotEmpty())

        clickText(root, "My reviews")
        // My reviews must show the client's own review and leave out the other review seen
        // earlier.
        waitUntil { "Tasty" in visibleTexts(root) && "Quick delivery, hot pizza." !in visibleTexts(root) }
    }

    @Test
    fun scrollingPastTheFirstPageShowsEachReviewOnceNewestFirst() {
        storeLocation()
        signIn()
        for (i in 1..19) server.sendFeedback(UserPreferences.sessionId, "r$i", "good", "", null, null)
        val activity = openMain(MenuTypeItem.REVIEWS)
        val list = activity.findViewById<RecyclerView>(R.id.feedback_list)
        val adapter = list.adapter as FeedbackAdapter
        // The first load must stop at exactly 20 items, and the scroll below must fetch more, so
        // the server must hold more than 20 reviews in all.
        waitUntil { adapter.getItems().size == 20 }
        list.smoothScrollToPosition(adapter.itemCount - 1)
        // itemCount matching the loaded items means the adapter shows exactly the loaded reviews,
        // with no extra rows.
        waitUntil { adapter.getItems().size > 20 && adapter.itemCount == adapter.getItems().size }

        val all = server.feedbackList(null, null, null, null).data!!.asJsonArray.map { it.asJsonObject["text"].asString }
        // Matching the server's full list text for text and in order rules out any review being
        // repeated or lost at the page boundary.
        assertEquals(all, adapter.getItems().map { it.text })
    }
}
