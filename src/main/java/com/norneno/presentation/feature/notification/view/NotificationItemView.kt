/*
 * Shows one notification's title, text and formatted date in a row.
 */
package com.norneno.presentation.feature.notification.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.Notification
import com.norneno.domain.cart.DateFormatter
import ru.NorneNo.KazanParmezan.R

class NotificationItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private lateinit var titleView: TextView
    private lateinit var textView: TextView
    private lateinit var dateView: TextView

    /**
     * The children are resolved here, so calling bind before inflation finishes would throw on the
     * lateinit fields.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(R.id.notification_title)
        textView = findViewById(R.id.notification_text)
        dateView = findViewById(R.id.notification_date)
    }

    fun bind(notification: Notification) {
        titleView.text = notification.title
        textView.text = notification.text
        // A null date clears the date text instead of being formatted.
        dateView.text = notification.date?.let { DateFormatter.formatDate(it) }
    }
}
