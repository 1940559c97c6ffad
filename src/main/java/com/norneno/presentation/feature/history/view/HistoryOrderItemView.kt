/*
 * Fills one order row of the history list with the order number, formatted date, and status text
 * and color, and sends row clicks to the action the caller passes in. The class is open so that
 * the timed row can reuse this bind and add a countdown on top of it.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.history.Order
import com.norneno.domain.cart.OrderStatusHelper
import com.norneno.domain.format.NorneNoDateFormat
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

open class HistoryOrderItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val numberView by lazy { findViewById<TextView>(R.id.history_order_number) }
    private val dateView by lazy { findViewById<TextView>(R.id.history_order_date) }
    private val statusView by lazy { findViewById<TextView>(R.id.history_order_status) }

    fun bind(order: Order, onClick: () -> Unit) {
        // When the order has no number, the order id is used instead; the localized string serves
        // as a format pattern for that one argument.
        numberView.text = getLocalizedString(R.string.history_order_number).format(order.number ?: order.id)
        dateView.text = NorneNoDateFormat.getDateTimeFormat().format(order.date)
        statusView.text = OrderStatusHelper.getStatusText(order.status)
        statusView.setTextColor(OrderStatusHelper.getStatusColor(context, order.status))
        setOnClickListener { onClick() }
    }
}
