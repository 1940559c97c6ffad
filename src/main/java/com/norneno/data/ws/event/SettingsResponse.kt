package com.norneno.data.ws.event

import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.ThemeSettings
import com.google.gson.annotations.SerializedName

class SettingsResponse : BaseResponse<SettingsResponse.Settings2>() {

    val settings: Settings2?
        get() = data

    class Settings2 {

        @SerializedName("theme")
        val theme: ThemeSettings? = null

        @SerializedName("analytics")
        val analytics: AnalyticsSettings? = null
    }
}
