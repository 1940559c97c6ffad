/*
 * Fetches app settings from the secondary api. For a fresh response without errors, it stores the
 * theme and analytics settings along with the main color and theme name. It then compares the new
 * color and theme name with the previous values and clears ThemePreferences when either has
 * changed. Cached or failed responses leave all preferences untouched.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.location.ThemePreferences
import com.norneno.data.ws.event.SettingsResponse
import java.io.IOException

class SettingsCommand(context: Context) : ApiCommand<SettingsResponse>(SettingsResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): SettingsResponse {
        val settingsResponse = secondaryApi.getSettings(timestamp).execute().body()!!
        if (!settingsResponse.isCache && !settingsResponse.hasError()) {
            SettingsPreferences.setThemeSettings(settingsResponse.settings?.theme)
            SettingsPreferences.setAnalyticsSettings(settingsResponse.settings?.analytics)
            // Each previous value is read before the new one is written, so the comparison below
            // sees the old data.
            val previousMainColor = SettingsPreferences.mainColor
            val mainColor = settingsResponse.settings?.theme?.colorScheme?.mainColor
            SettingsPreferences.mainColor = mainColor
            val previousThemeName = ThemePreferences.themeName
            val currentThemeName = settingsResponse.settings?.theme?.themeName
            ThemePreferences.themeName = currentThemeName
            // A changed main color or theme name invalidates the stored theme data
            if (previousMainColor != null && previousMainColor != mainColor || previousThemeName != null && previousThemeName != currentThemeName) {
                ThemePreferences.clear()
            }
        }
        return settingsResponse
    }

    /**
     * The key combines branch and district, so each location keeps its own cached settings.
     */
    override val cacheKey: String
        get() = "settings_getBranchId_" + currentBranchId + "_districtId_" + currentDistrictId

}
