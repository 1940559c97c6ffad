/*
 * Theme values parsed by Gson from settings JSON; every field is nullable and stays null when its
 * key is absent, including the main color nested under color_scheme.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.ActivityField
import com.google.gson.annotations.SerializedName

data class ThemeSettings(@SerializedName("default_image") val defaultImage: String? = null,
                         @SerializedName("field_of_activity") val fieldOfActivity: ActivityField? = null,
                         @SerializedName("color_scheme") val colorScheme: ColorScheme? = null,
                         @SerializedName("theme_name") val themeName: String? = null) {

    data class ColorScheme(@SerializedName("main_color") val mainColor: String? = null)
}
