/*
 * Home-screen widget that shows the first active timed order. On each update it injects its
 * dependencies. For an authorized user, it requests order history and picks the first order whose
 * countdown is active with time left. Otherwise, or on error, it shows a no-order message. Every
 * outcome goes through showOrder, which writes the title and remaining time into RemoteViews and
 * pushes them to all given widget ids. The time is read once per update, so it does not tick
 * between updates.
 */
package com.norneno.presentation.feature.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import com.norneno.data.dto.history.Order
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.OrderHistoryResponse
import com.norneno.domain.Globals
import com.norneno.domain.callback.BaseResultCallback
import com.norneno.domain.cart.OrderStatusHelper
import com.norneno.domain.command.HistoryCommand
import com.norneno.domain.facade.DataFacade
import com.norneno.presentation.feature.history.countdown.OrderCountdownTimer
import com.norneno.presentation.feature.history.details2.TimeFormatter
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R
import javax.inject.Inject

class TimeOrderAppWidget : AppWidgetProvider() {

    @Inject
    lateinit var norneNoController: DataFacade

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        (context.applicationContext as Globals).appComponent.inject(this)
        // Unauthorized users get the no-order state without any request being made.
        if (!UserPreferences.instance.isAuthorized) {
            showOrder(context, appWidgetManager, appWidgetIds, null)
            return
        }
        val callback = BaseResultCallback<OrderHistoryResponse>()
        callback.setOnError { showOrder(context, appWidgetManager, appWidgetIds, null) }
        callback.setOnSuccess { response ->
            val order = response.orders?.firstOrNull {
                OrderStatusHelper.hasActiveCountdown(it) && OrderCountdownTimer.calculateRemainingMillis(it) > 0
            }
            showOrder(context, appWidgetManager, appWidgetIds, order)
        }
        norneNoController.execute(HistoryCommand(context, null, 20), callback)
    }

    private fun showOrder(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, order: Order?) {
        val views = RemoteViews(context.packageName, R.layout.time_order_app_widget)
        if (order == null) {
            views.setTextViewText(R.id.widget_order_title, getLocalizedString(R.string.widget_no_active_order))
            // Blanking the time keeps an earlier countdown from staying on screen.
            views.setTextViewText(R.id.widget_order_time, "")
        } else {
            views.setTextViewText(R.id.widget_order_title, getLocalizedString(R.string.history_order_number).format(order.number ?: order.id))
            views.setTextViewText(R.id.widget_order_time,
                    TimeFormatter.formatMillis(OrderCountdownTimer.calculateRemainingMillis(order)))
        }
        // One RemoteViews is applied to every id, so all widget instances show the same order.
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}
