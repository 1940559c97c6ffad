/*
 * Runs a payment in a full-screen WebView and finishes when a page reaches the success or failure
 * address. It starts in one of two ways: from a payment id, which loads the server's payment form,
 * or from D3S data, which posts the PaReq, MD and TermUrl form fields to acsUrl. Every navigation
 * and page start goes through onPageReached, which compares the address with the prefixes stored
 * in urlBack.
 */
package com.norneno.presentation.feature.webpayment.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.location.LocationPreferences
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.activity.BaseActivity
import java.net.URLEncoder

class WebPaymentActivity : BaseActivity() {

    companion object {

        fun start(activity: Activity, paymentId: Int, urlBack: UrlBack, requestCode: Int) {
            val intent = Intent(activity, WebPaymentActivity::class.java)
            intent.putExtra("paymentId", paymentId)
            intent.putExtra("urlBack", urlBack)
            activity.startActivityForResult(intent, requestCode)
        }

        fun start(activity: Activity, d3s: D3S, requestCode: Int) {
            val intent = Intent(activity, WebPaymentActivity::class.java)
            intent.putExtra("D3S", d3s)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var urlBack: UrlBack? = null

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // The D3S start puts no urlBack extra, so in that path urlBack is null and onPageReached
        // matches nothing.
        urlBack = intent.getSerializableExtra("urlBack") as? UrlBack
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onPageReached(url)

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                onPageReached(url)
            }
        }
        val d3s = intent.getSerializableExtra("D3S") as? D3S
        if (d3s != null) {
            val form = "PaReq=${encode(d3s.paReq)}&MD=${encode(d3s.md)}&TermUrl=${encode(d3s.termUrl)}"
            // A missing acsUrl ends the screen as a failed payment before anything is loaded.
            webView.postUrl(d3s.acsUrl ?: return finishWithPaymentFailure(), form.toByteArray())
        } else {
            // Without a paymentId extra, the id defaults to 0.
            webView.loadUrl(LocationPreferences.getBaseUrl() + "payment/form/?payment_id=" + intent.getIntExtra("paymentId", 0))
        }
    }

    private fun onPageReached(url: String): Boolean {
        val success = urlBack?.success
        val fail = urlBack?.fail
        when {
            !success.isNullOrEmpty() && url.startsWith(success) -> finishWithOk()
            // Matching is by prefix, so an address such as "/ok?id=5" still counts for "/ok". A
            // null or empty address is never matched.
            !fail.isNullOrEmpty() && url.startsWith(fail) -> finishWithPaymentFailure()
            else -> return false
        }
        return true
    }

    /**
     * A null value is sent as an empty string, and each value is URL-encoded as UTF-8.
     */
    private fun encode(value: String?) = URLEncoder.encode(value ?: "", "UTF-8")
}
