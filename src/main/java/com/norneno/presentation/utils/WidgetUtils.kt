/*
 * Asks every placed TimeOrderAppWidget to refresh by broadcasting the update action with all of
 * the provider's widget ids.
 */
package com.norneno.presentation.utils

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.norneno.presentation.feature.widget.TimeOrderAppWidget

object WidgetUtils {

    fun sendUpdatetWidget(context: Context) {
        val component = ComponentName(context, TimeOrderAppWidget::class.java)
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(component)
        // Setting the component sends the broadcast to this provider only. With no placed widgets
        // the ids array is empty, and AppWidgetProvider then does not call onUpdate.
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)
    }
}
