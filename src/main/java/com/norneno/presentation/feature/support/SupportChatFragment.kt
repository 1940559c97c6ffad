/*
 * Shows a support chat in a WebView and prefills it with a line about the user's latest order. On
 * start, the fragment reuses a cached JivoConfig if it has one. Otherwise it requests order
 * history and passes the first order, or none on most errors, to startChat. startChat checks the
 * regional chat settings, builds and caches the config, then opens the chat through JivoSdk. The
 * SDK's loading callbacks drive the progress view and a mask view. Views are bound in
 * onViewCreated, which runs before onStart uses them.
 */
package com.norneno.presentation.feature.support

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import com.chat.sdk.JivoConfig
import com.chat.sdk.JivoListener
import com.chat.sdk.JivoSdk
import com.norneno.data.dto.history.Order
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.OrderHistoryResponse
import com.norneno.domain.callback.BaseResultCallback
import com.norneno.domain.command.HistoryCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.format.NorneNoDateFormat
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.utils.ViewHelper
import com.norneno.util.getAccentColor
import com.norneno.util.getThemeColor
import com.norneno.util.setGone
import com.norneno.util.showDialog
import com.norneno.util.toHexColor
import ru.NorneNo.KazanParmezan.R
import java.util.Locale

class SupportChatFragment : BaseMainFragment() {
    private lateinit var webView: WebView
    private lateinit var progressView: LoadingView
    private lateinit var maskView: View
    /**
     * Null until startChat builds a config. After that, every onStart opens the chat with it
     * directly and makes no history request.
     */
    private var jivoConfig: JivoConfig? = null
    private var viewHelper: ViewHelper? = null

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.norneno_web_view)
        progressView = view.findViewById<View>(R.id.progress_view) as LoadingView
        maskView = view.findViewById(R.id.mask_view)
        // The helper is started in onStart and stopped in onStop, so its lifetime follows the
        // visible phase of the fragment.
        viewHelper = ViewHelper(baseActivity, view)
    }

    override fun onStart() {
        super.onStart()
        viewHelper?.start()
        // reuse the already built config instead of loading the order history again
        if (jivoConfig != null)
            openChat(jivoConfig!!)
        else
            requestChatConfig()
    }

    override fun onStop() {
        super.onStop()
        viewHelper?.stop()
    }

    private fun requestChatConfig() {
        val cmd = HistoryCommand(context, null, 1)
        val callback = BaseResultCallback<OrderHistoryResponse>().apply {
            setView(progressView)
            setOnError { e -> showLoadError(e) }
            // Only the first order in the response is used. A null or empty list gives null, which
            // produces the "no last order" text.
            setOnSuccess { historyResponse ->
                startChat(historyResponse.orders?.firstOrNull())
            }
        }

        norneNoController.execute(cmd, callback)
    }

    private fun showLoadError(e: Throwable) {
        // Only a missing connection stops the flow with a dialog. Any other failure still opens
        // the chat, just without order details.
        when (e) {
            is NoInternetException -> {
                showDialog(R.string.error_loading) { addOkButton {} }
            }
            else -> startChat(null)
        }
    }

    private fun startChat(lastOrder: Order?) {
        val chat = SettingsPreferences.instance.getRegionalSettings()?.chat
        // Without regional chat settings the screen cannot continue, so the app is restarted
        // instead of showing an empty chat.
        if (chat == null) {
            restartApplication()
            return
        }
        // This return and the one below leave jivoConfig null, so the next onStart starts over
        // with the history request.
        val fields = chat.fields ?: run {
            Toast.makeText(activity, String.format(getString(R.string.error_debug), "Don't set fields in chat"), Toast.LENGTH_LONG).show()
            return
        }
        val siteId = fields[SITE_ID_KEY]
        val widgetId = fields[WIDGET_ID_KEY]
        if (siteId == null || widgetId == null) {
            Toast.makeText(activity, String.format(getString(R.string.error_debug), "Don't set SITE_ID_KEY or WIDGET_ID_KEY"), Toast.LENGTH_LONG).show()
            return
        }

        // buildChatConfig reads both ids with !!, so it depends on the null check just above. A
        // map missing either key would throw there.
        val config = buildChatConfig(fields, lastOrder)
        jivoConfig = config

        openChat(config)
    }

    private fun buildChatConfig(fields: Map<String, String>, lastOrder: Order?) =
        JivoConfig().apply {
            setLastOrderText(buildLastOrderText(lastOrder))
            // Every color is read from the current theme and converted to a hex string with
            // toHexColor, so the chat page matches the app theme.
            setAccentColor(toHexColor(context.getAccentColor()))
            setBackgroundColor(toHexColor(context.getThemeColor(R.attr.colorWindowBackground)))
            setPrimaryDarkColor(toHexColor(context.getThemeColor(com.google.android.material.R.attr.colorPrimaryDark)))
            setIconColor(toHexColor(context.getThemeColor(R.attr.colorEmptyIconMain)))
            setIconAlphaColor(toHexColor(context.getThemeColor(R.attr.colorEmptyIconMainAlpha)))
            setMainTextColor(toHexColor(context.getThemeColor(R.attr.colorMainText)))
            setLightTextColor(toHexColor(context.getThemeColor(R.attr.colorMainTextLight)))
            setSecondaryIconColor(toHexColor(context.getThemeColor(R.attr.colorEmptyIconMain)))
            setButtonTextColor(toHexColor(context.getThemeColor(R.attr.colorButtonText)))
            setSecondaryIconAlphaColor(toHexColor(context.getThemeColor(R.attr.colorEmptyIconMainAlpha)))
            setSiteId(fields[SITE_ID_KEY]!!)
            setWidgetId(fields[WIDGET_ID_KEY]!!)
            setSource("NorneNo_Mobile_Android")
        }

    private fun buildLastOrderText(lastOrder: Order?): String {
        return if (lastOrder == null) {
            getString(R.string.support_not_last_order)
        } else {
            // The pattern gives hour:minute, then the day number and the full month name, in the
            // device's default locale. The resource string then inserts that date and the order
            // number.
            val orderDate = NorneNoDateFormat(SHORT_VIEW_DATE_PATTERN, Locale.getDefault()).format(lastOrder.date)
            String.format(getString(R.string.support_last_order), orderDate, lastOrder.number)
        }
    }


    /**
     * Reassigned on every openChat call and never read elsewhere. Each start of the screen builds
     * a new SDK instance over the same WebView.
     */
    private lateinit var jivoSdk: JivoSdk

    private fun openChat(config: JivoConfig) {
        // A new listener is attached before start(config), so the first loading callbacks are not
        // missed.
        jivoSdk = JivoSdk(webView).apply {
            setListener(object : JivoListener {
                override fun onLoadingStarted() {
                    progressView.showProgress()
                }

                override fun onLoadingFinished() {
                    progressView.hideProgress()
                    // hide the mask shortly after the chat page has loaded
                    maskView.postDelayed({
                        maskView.setGone()
                    }, 75)
                }
            })
            start(config)
        }
    }

    override fun resolveTitle(context: Context) = R.string.support_chat

    companion object {
        private const val SITE_ID_KEY = "site_id"
        private const val WIDGET_ID_KEY = "widget_id"
        private const val SHORT_VIEW_DATE_PATTERN = "HH:mm d MMMM"

        /**
         * Takes no arguments. The fragment loads everything it needs from settings and order
         * history at start.
         */
        fun newInstance(): SupportChatFragment {
            return SupportChatFragment()
        }
    }

}
