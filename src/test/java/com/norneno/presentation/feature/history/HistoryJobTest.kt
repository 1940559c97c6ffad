/*
 * Checks the order history screen for a signed-in client. The first test pages through 21 placed
 * orders newest first, with a countdown shown for a confirmed one. The second repeats an order
 * from its details screen into the basket. The details screen's result is relayed back to
 * MainActivity by hand, after which the basket fragment must hold the repeated items.
 */
package com.norneno.presentation.feature.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.auth.openMain
import com.norneno.presentation.feature.auth.placeOrder
import com.norneno.presentation.feature.auth.signIn
import com.norneno.presentation.feature.basket.checkout.BasketFragment
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity
import com.norneno.presentation.feature.history.adapter.HistoryOrderAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryJobTest : AppTest() {

    @Test
    fun listsTheOrdersPlacedNewestFirstAndPages() {
        storeLocation()
        signIn()
        repeat(21) { placeOrder() }
        // The "Time left" assertion below depends on this order being marked confirmed.
        server.setStatus("21", "confirmed")
        val main = openMain(MenuTypeItem.ORDER_HISTORY)
        val list = main.findViewById<RecyclerView>(R.id.history_order_list)
        val adapter = list.adapter as HistoryOrderAdapter
        waitUntil { adapter.getItems().isNotEmpty() }
        // Orders 1001 to 1021 exist, and the first page must hold the newest 20, 1021 down to
        // 1002.
        assertEquals((1021 downTo 1002).map { "$it" }, adapter.getItems().map { it.number })
        // The countdown must read between 50 and 59 minutes, so it is under an hour.
        assertTrue(visibleTexts(list).any { it.matches(Regex("Time left: 00:5\\d:\\d\\d")) })
        screenshot(main, "history")

        list.smoothScrollBy(0, 2000)
        // Scrolling must load the one remaining order, 1001, as the 21st item.
        waitUntil { adapter.getItems().size == 21 }
        assertEquals("1001", adapter.getItems().last().number)
    }

    @Test
    fun repeatOrderRefillsTheBasket() {
        storeLocation()
        signIn()
        // Two of the same pizza, so the refilled basket must show a count of 2.
        placeOrder(count = 2)
        val main = openMain(MenuTypeItem.ORDER_HISTORY)
        val list = main.findViewById<RecyclerView>(R.id.history_order_list)
        waitUntil { "Order #${server.orders.last().number}" in visibleTexts(list) }
        list.getChildAt(0).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val details = Robolectric.buildActivity(HistoryOrderDetailsActivity::class.java, request.intent).setup().get()
        assertTrue("Four cheeses" in visibleTexts(details.window.decorView))

        details.findViewById<View>(R.id.history_details_repeat).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Choosing Checkout must finish the details screen with a result that main acts on once it
        // is relayed.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Checkout")
        assertTrue(details.isFinishing)
        shadowOf(main).receiveResult(request.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        waitUntil { main.supportFragmentManager.findFragmentByTag(MenuTypeItem.BASKET.fragmentTag) is BasketFragment }
        assertEquals(listOf("Four cheeses" to 2), main.basket.items.map { it.name to it.count })
    }
}
