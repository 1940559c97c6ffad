/*
 * Fetches a page of notifications, at most limit items after lastId, and sends the cached
 * timestamp. The cache key joins lastId and limit, so a null lastId shows up as "null" in the key.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.NotificationListResponse
import java.io.IOException

class NotificationsCommand(context: Context, private val lastId: String?, private val limit: Int) : ApiCommand<NotificationListResponse>(NotificationListResponse::class.java, context) {
    @Throws(IOException::class)
    public override fun execute(): NotificationListResponse {
        return api.getNotifications(timestamp, lastId, limit).execute().body()!!
    }

    override val cacheKey: String
        get() = "GetNotificationsCommand$lastId$limit"
}
