package com.norneno.presentation.feature.address

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norneno.AppTest
import com.norneno.data.dto.auth.AuthDto
import com.norneno.domain.cart.AuthRequestBuilder
import com.norneno.domain.command.SignInCommand
import com.norneno.presentation.feature.address.activity.AddressDetailsActivity
import com.norneno.presentation.feature.address.activity.AddressListActivity
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.clickRow
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.field
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.openCheckout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R

class AddressJobTest : AppTest() {

    companion object {
        const val PHONE = "+7 (900) 000-00-01"

        /** Signs the stub's known client in, as LoginActivity and AuthCodeActivity do: the phone, then the SMS code. */
        fun signIn(phone: String = PHONE) {
            val app = RuntimeEnvironment.getApplication()
            SignInCommand(app, AuthRequestBuilder.buildSignInParams(AuthDto(phone, null, null, null, null, null))).execute()
            val code = server.lastSmsCode(phone)
            SignInCommand(app, AuthRequestBuilder.buildSignInParams(AuthDto(phone, null, null, null, code, null))).execute()
        }
    }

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
        waitUntil { details.isFinishing }
        shadowOf(list).receiveResult(add.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)

        val rows = list.findViewById<RecyclerView>(R.id.addressListRecycler)
        waitUntil { "Work" in visibleTexts(rows) }
        clickRow(rows, "Work")
        shadowOf(checkout).receiveResult(shadowOf(checkout).nextStartedActivityForResult.intent,
            shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("Baumana", field(checkout.window.decorView, "Street").text.toString())

        val again = openList(checkout).findViewById<RecyclerView>(R.id.addressListRecycler)
        waitUntil { "Work" in visibleTexts(again) }
        (0 until again.childCount).map { again.getChildAt(it) }.first { "Work" in visibleTexts(it) }
            .findViewById<View>(R.id.item_address_delete).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")
        waitUntil { server.client(PHONE)!!.addresses.isEmpty() }
    }

    private fun openList(checkout: Activity): AddressListActivity {
        field(checkout.window.decorView, "Address").performClick()
        val request = shadowOf(checkout).peekNextStartedActivityForResult()
        assertEquals(20, request.requestCode)
        return Robolectric.buildActivity(AddressListActivity::class.java, request.intent).setup().get()
    }
}
