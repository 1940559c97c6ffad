/*
 * Application settings reply: data holds optional theme and analytics sections, and settings
 * returns that object as is.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.ThemeSettings
import com.google.gson.annotations.SerializedName

class SettingsResponse : BaseResponse<SettingsResponse.Settings>() {

    val settings: Settings?
        get() = data

    /**
     * Both sections may be null when their keys are missing from the JSON.
     */
    class Settings {

        @SerializedName("theme")
        val theme: ThemeSettings? = null

        @SerializedName("analytics")
        val analytics: AnalyticsSettings? = null
    }
}
