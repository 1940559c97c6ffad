/*
 * Walks a signed-in client through the address book reached from checkout. An address is added in
 * AddressDetailsActivity, chosen to fill the checkout form, then deleted. Robolectric does not
 * return results between activities by itself, so each finished activity's result code and intent
 * are handed to its caller with receiveResult, in the order a real stack would return them. The
 * deletion is confirmed by reading the stub server's copy of the client.
 */
package com.norneno.presentation.feature.address

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norneno.AppTest
import com.norneno.presentation.feature.address.activity.AddressDetailsActivity
import com.norneno.presentation.feature.address.activity.AddressListActivity
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.clickRow
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.field
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.openCheckout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.norneno.presentation.feature.auth.ANNA
import com.norneno.presentation.feature.auth.signIn
import ru.NorneNo.KazanParmezan.R

class AddressJobTest : AppTest() {

    @Test
    fun addressIsAddedChosenAndDeleted() {
        signIn()
        val checkout = openCheckout(false, 1011)
        val list = openList(checkout)
        list.findViewById<View>(R.id.addressListAdd).performClick()
        val add = shadowOf(list).nextStartedActivityForResult
        val details = Robolectric.buildActivity(AddressDetailsActivity::class.java, add.intent).setup().get()
        field(details.window.decorView, "Address name").setText("Work")
        field(details.window.decorView, "Street").setText("Baumana")
        field(details.window.decorView, "House").setText("5")
        details.findViewById<View>(R.id.address_details_save).performClick()
        // The result is read only after the details screen is finishing, once its result code and
        // intent have been set.
        waitUntil { details.isFinishing }
        shadowOf(list).receiveResult(add.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)

        val rows = list.findViewById<RecyclerView>(R.id.addressListRecycler)
        waitUntil { "Work" in visibleTexts(rows) }
        clickRow(rows, "Work")
        // Choosing a row finishes the list with that address, and checkout must copy it into its
        // Street field when the result is relayed.
        shadowOf(checkout).receiveResult(shadowOf(checkout).nextStartedActivityForResult.intent,
            shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("Baumana", field(checkout.window.decorView, "Street").text.toString())

        val again = openList(checkout).findViewById<RecyclerView>(R.id.addressListRecycler)
        waitUntil { "Work" in visibleTexts(again) }
        (0 until again.childCount).map { again.getChildAt(it) }.first { "Work" in visibleTexts(it) }
            .findViewById<View>(R.id.item_address_delete).performClick()
        // Deletion asks for confirmation, and OK must remove the address on the server, not only
        // from the list.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")
        waitUntil { server.client(ANNA)!!.addresses.isEmpty() }
    }

    private fun openList(checkout: Activity): AddressListActivity {
        field(checkout.window.decorView, "Address").performClick()
        // Peeking leaves the request queued, so a later nextStartedActivityForResult call can
        // still take it to relay the list's result.
        val request = shadowOf(checkout).peekNextStartedActivityForResult()
        assertEquals(20, request.requestCode)
        return Robolectric.buildActivity(AddressListActivity::class.java, request.intent).setup().get()
    }
}
