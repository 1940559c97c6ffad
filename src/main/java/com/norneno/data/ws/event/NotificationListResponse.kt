/*
 * Wraps a notification list; notifications returns the inherited data field.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.Notification

class NotificationListResponse : BaseResponse<List<Notification>>() {

    val notifications: List<Notification>?
        get() = data
}
