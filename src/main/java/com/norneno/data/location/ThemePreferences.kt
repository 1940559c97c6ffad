/*
 * Stores a theme name and a dark-theme flag in a named preference store. The flag is turned into a
 * style resource id and a map style JSON string. getThemeResId and getMapThemeStyleJson both read
 * only isDarkTheme, so setting that flag changes both results on their next call.
 */
package com.norneno.data.location

import ru.NorneNo.KazanParmezan.R

internal object ThemePreferences : PreferencesStore() {

    /**
     * JSON array of map style rules that sets dark colors for geometry, label fill and stroke,
     * roads and water; returned only while the dark flag is set.
     */
    private const val DARK_MAP_STYLE: String = "[" +
            "{\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#242f3e\"}]}," +
            "{\"elementType\":\"labels.text.fill\",\"stylers\":[{\"color\":\"#d0d0d0\"}]}," +
            "{\"elementType\":\"labels.text.stroke\",\"stylers\":[{\"color\":\"#242f3e\"}]}," +
            "{\"featureType\":\"road\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#38414e\"}]}," +
            "{\"featureType\":\"water\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#17263c\"}]}]"

    override val preferencesName: String
        get() = "theme_pref"

    val instance: ThemePreferences
        get() = this

    /**
     * Kept under its own key and null until first set; neither theme lookup below reads it.
     */
    var themeName: String?
        get() = getString("KEY_1", null)
        set(value) = putString("KEY_1", value)

    var isDarkTheme: Boolean
        get() = getBoolean("KEY_2", false)
        set(value) = putBoolean("KEY_2", value)

    fun getThemeResId(): Int = if (isDarkTheme) R.style.DarkTheme else R.style.LightTheme

    fun currentTheme(): Int = getThemeResId()

    /**
     * An empty JSON array carries no style overrides, so the map keeps its default look.
     */
    fun getMapThemeStyleJson(): String = if (isDarkTheme) DARK_MAP_STYLE else "[]"
}
