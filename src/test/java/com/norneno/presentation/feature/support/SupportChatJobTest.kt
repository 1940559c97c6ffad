/*
 * Robolectric test: after storeLocation, signIn and placeOrder it opens the CHAT item and checks
 * the HTML last loaded into the chat web view.
 */
package com.norneno.presentation.feature.support

import android.webkit.WebView
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.auth.openMain
import com.norneno.presentation.feature.auth.placeOrder
import com.norneno.presentation.feature.auth.signIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.NorneNo.KazanParmezan.R

class SupportChatJobTest : AppTest() {

    @Test
    fun startsTheRegionalChatWithTheLastOrder() {
        storeLocation()
        signIn()
        placeOrder()
        val activity = openMain(MenuTypeItem.CHAT)
        waitUntil { activity.findViewById<WebView>(R.id.norneno_web_view)?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }

        val page = shadowOf(activity.findViewById<WebView>(R.id.norneno_web_view)).lastLoadDataWithBaseURL.data
        // The ids match as plain quoted text because JivoSdk.page escapes only quotes,
        // backslashes, < and control characters, none of which they hold; 1001 is looked for
        // anywhere in the page, and the page is the failure message.
        assertTrue(page, "site_id:\"norneno-demo\",widget_id:\"norneno-demo\"" in page && "1001" in page)
    }
}
