/*
 * Robolectric test of the order-time widget: with a placed order not yet confirmed it must read No
 * active orders, and after the server sets order 1 to confirmed and an update is sent it must show
 * Order #1001 and its time left.
 */
package com.norneno.presentation.feature.widget

import android.appwidget.AppWidgetManager
import android.widget.TextView
import com.norneno.AppTest
import com.norneno.presentation.feature.auth.placeOrder
import com.norneno.presentation.feature.auth.signIn
import com.norneno.presentation.utils.WidgetUtils
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.NorneNo.KazanParmezan.R

class TimeOrderAppWidgetJobTest : AppTest() {

    @Test
    fun showsTheTimeLeftOfTheActiveOrder() {
        storeLocation()
        signIn()
        placeOrder()
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(TimeOrderAppWidget::class.java, R.layout.time_order_app_widget)
        fun text(viewId: Int) = widgets.getViewFor(id).findViewById<TextView>(viewId).text.toString()
        waitUntil { text(R.id.widget_order_title) == "No active orders" }

        server.setStatus("1", "confirmed")
        WidgetUtils.sendUpdatetWidget(app)
        waitUntil { text(R.id.widget_order_title) == "Order #1001" }
        // The pattern accepts 00:50:00 through 00:59:59, leaving room for time passing before the
        // widget is drawn; the time text is the failure message.
        assertTrue(text(R.id.widget_order_time), text(R.id.widget_order_time).matches(Regex("00:5\\d:\\d\\d")))
    }
}
