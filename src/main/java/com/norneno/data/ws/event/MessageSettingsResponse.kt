/*
 * Unwraps message settings that the server nests one level down, under data.message_settings.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.message.MessageSettings
import com.google.gson.annotations.SerializedName

class MessageSettingsResponse : BaseResponse<MessageSettingsResponse.MessageSettingsBody>() {

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

    class MessageSettingsBody {

        /**
         * The JSON key is message_settings, inside the data object.
         */
        @SerializedName("message_settings")
        val messageSettings: MessageSettings? = null
    }
}
