/*
 * Robolectric test of card payment at checkout: with the form filled and the card method chosen,
 * an unpaid payment must end in the not-sent dialog and a paid one in the paid dialog. pay drives
 * each round through WebPaymentActivity and hands its result back to the checkout activity.
 */
package com.norneno.presentation.feature.webpayment

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Spinner
import com.norneno.AppTest
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.dialogTexts
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.fillForm
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.input
import com.norneno.presentation.feature.personalinfo.CheckoutJobTest.Companion.openCheckout
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity
import com.norneno.presentation.feature.webpayment.activity.WebPaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CardPaymentJobTest : AppTest() {

    @Test
    fun unpaidCardPaymentIsNotSentAndPaidOneIsShownPaid() {
        val activity = openCheckout(false, 1011)
        val root = activity.window.decorView
        fillForm(root)
        assertTrue("Change from" in visibleTexts(root))
        (input(root, "Payment method") as Spinner).setSelection(2)
        waitUntil { "Change from" !in visibleTexts(root) }

        pay(activity, paid = false)
        assertTrue(dialogTexts().toString(), "Your order was not sent. Please try again." in dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()

        pay(activity, paid = true)
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.startsWith("Your order has been paid.") })
    }

    /** Sends the order, then comes back from the stub's payment page as the WebView would. */
    private fun pay(activity: PersonalInfoActivity, paid: Boolean) {
        clickText(activity.window.decorView, "Send order")
        // peek leaves the intent queued for nextStartedActivityForResult below to take.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        // The last key of server.payments is taken as the payment this send created; marking it
        // paid before the return decides which dialog follows.
        val id = server.payments.keys.last()
        if (paid) server.markPaid(id)

        val web = Robolectric.buildActivity(WebPaymentActivity::class.java, request.intent).setup().get()
        val webView = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(server.paymentPageUrl(id), shadowOf(webView).lastLoadedUrl)
        // Passing the return URL to the client's shouldOverrideUrlLoading plays the payment page
        // redirecting back, on which WebPaymentActivity must finish.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, server.paymentReturnUrl(id)!!)
        assertTrue(web.isFinishing)
        // receiveResult delivers the payment activity's result code and data to the checkout
        // activity under the original request intent, as onActivityResult would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
    }
}
