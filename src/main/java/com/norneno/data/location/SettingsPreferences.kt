/*
 * Holds app-wide settings in the "settings_pref" file. Theme, analytics and regional settings are
 * stored as JSON, and version, cache, sync, push-token and feature flags sit under numbered keys.
 * The three settings objects and the push token keep an in-memory copy after being set, and fall
 * back to stored values while that copy is null. Derived flags such as the bonus, referral and
 * withdraw switches read through the regional settings, and pickupMode reads LocationPreferences.
 * clear wipes the file but carries the saved-location-pending flag, the cache and version codes,
 * and the new year flag across the wipe.
 */
package com.norneno.data.location

import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.PickupMode
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.presentation.feature.newYear.NewYearConfig

internal object SettingsPreferences : PreferencesStore() {

    override val preferencesName: String
        get() = "settings_pref"

    val instance: SettingsPreferences
        get() = this

    /**
     * Updates the memory copy first, then stores the JSON; passing null removes the key, because
     * putString with a null value acts as a remove.
     */
    fun setThemeSettings(themeSettings: ThemeSettings?) {
        this.themeSettings = themeSettings
        putString("KEY_1", toJson(themeSettings))
    }

    private var themeSettings: ThemeSettings? = null

    /**
     * Nothing it loads is kept, so every read parses the stored JSON again until setThemeSettings
     * supplies a value.
     */
    val theme: ThemeSettings?
        get() = themeSettings ?: getObject("KEY_1", ThemeSettings::class.java)

    val defaultImage: String?
        get() = theme?.defaultImage

    /**
     * Falls back to FOOD_AND_DRINK when no theme is stored or the theme has no field of activity.
     */
    val activityField: ActivityField
        get() = theme?.fieldOfActivity ?: ActivityField.FOOD_AND_DRINK

    @JvmName("findActivityField")
    fun getActivityField(): ActivityField = activityField

    fun setAnalyticsSettings(analyticsSettings: AnalyticsSettings?) {
        this.analyticsSettings = analyticsSettings
        putString("KEY_2", toJson(analyticsSettings))
    }

    /**
     * Uses the same fallback as theme: while the field is null, each access reads storage and does
     * not keep the result.
     */
    var analyticsSettings: AnalyticsSettings? = null
        get() = field ?: getObject("KEY_2", AnalyticsSettings::class.java)
        private set

    val analytics: AnalyticsSettings?
        get() = analyticsSettings ?: getObject("KEY_2", AnalyticsSettings::class.java)

    fun setRegionalSettings(regionalSettings: RegionalSettings?) {
        this.regionalSettings = regionalSettings
        putString("KEY_3", toJson(regionalSettings))
    }

    var regionalSettings: RegionalSettings? = null
        get() = field ?: getObject("KEY_3", RegionalSettings::class.java)
        private set

    @JvmName("findRegionalSettings")
    fun getRegionalSettings(): RegionalSettings? = regionalSettings

    val regional: RegionalSettings?
        get() = regionalSettings ?: getObject("KEY_3", RegionalSettings::class.java)

    val bonusesSettings: BonusesSettings?
        get() = regional?.bonusesSettings

    @JvmName("findBonusesSettings")
    fun getBonusesSettings(): BonusesSettings? = bonusesSettings

    fun getItemsPercent(): Double? = regional?.bonusesSettings?.ruleSettings?.accrual?.itemsPercent

    /**
     * Uses DELIVERY when LocationPreferences has no city or the city has no mode.
     */
    val pickupMode: PickupMode
        get() = LocationPreferences.city?.mode ?: PickupMode.DELIVERY

    /**
     * Defaults to true when the regional settings or their info are missing.
     */
    val isOrderCountdownEnabled: Boolean
        get() = regional?.info?.orderCountdown ?: true

    val isBonusesEnabled: Boolean
        get() = bonusesSettings?.enable == true

    /**
     * Both the referral switch and the general bonus switch must be true; a missing level at any
     * point counts as false.
     */
    val isReferralEnabled: Boolean
        get() = bonusesSettings?.referralEnable == true && bonusesSettings?.enable == true

    fun isDecreaseEnabled(): Boolean = bonusesSettings?.ruleSettings?.accrual?.decrease == true

    val isWithdrawEnabled: Boolean
        get() = bonusesSettings?.ruleSettings?.accrual?.withdraw == true

    val isShowReports: Boolean
        get() = bonusesSettings?.showReports == true

    var mainColor: String?
        get() = getString("KEY_10", null)
        set(mainColor) = putString("KEY_10", mainColor)

    val deviceUuid: String?
        get() = getString("KEY_5", null)

    fun setDeviceUuid(deviceUuid: String) {
        putString("KEY_5", deviceUuid)
    }

    val applicationUuid: String?
        get() = getString("KEY_20", null)

    fun setApplicationUuid(applicationUUID: String) {
        putString("KEY_20", applicationUUID)
    }

    var locationResetRequired: Boolean
        get() = getBoolean("KEY_6", false)
        set(value) = putBoolean("KEY_6", value)

    /**
     * Reads the same stored flag as locationResetRequired.
     */
    val isLocationsOutdated: Boolean
        get() = locationResetRequired

    /**
     * Defaults to true, so a fresh store reports a pending saved location until
     * setSavedLocationPending writes a value.
     */
    val isSavedLocationPending: Boolean
        get() = getBoolean("KEY_7", true)

    /**
     * The default argument writes false, which is how resetSavedLocationPending clears the flag.
     */
    fun setSavedLocationPending(value: Boolean = false) {
        putBoolean("KEY_7", value)
    }

    fun resetSavedLocationPending() = setSavedLocationPending()

    var lastCacheVersion: Int
        get() = getInt("KEY_17", 0)
        set(value) = putInt("KEY_17", value)

    var lastVersionCode: Int
        get() = getInt("KEY_8", 0)
        set(value) = putInt("KEY_8", value)

    fun getSavedVersionCode(): Int = lastVersionCode

    fun setSavedVersionCode(versionCode: Int) {
        lastVersionCode = versionCode
    }

    fun getCacheVersion(): Int = lastCacheVersion

    fun setCacheVersion(version: Int) {
        lastCacheVersion = version
    }

    var lastUpdate: Long
        get() = getLong("KEY_9", 0)
        set(value) = putLong("KEY_9", value)

    /**
     * Defaults to true when the key has never been written.
     */
    var isCacheValid: Boolean
        get() = getBoolean("KEY_14", true)
        set(value) = putBoolean("KEY_14", value)

    var isOpenPersonalInfoPending: Boolean
        get() = getBoolean("KEY_15", false)
        set(value) = putBoolean("KEY_15", value)

    fun isHighlightFirstFoodsEnabled(): Boolean = getBoolean("KEY_16", false)

    private var pushToken: String? = null

    /**
     * Storage is read only while the memory copy is null, so a missing or null token is looked up
     * again on every read.
     */
    var pushTokenValue: String?
        get() {
            if (pushToken == null) {
                pushToken = getString("KEY_18", null)
            }
            return pushToken
        }
        set(value) {
            // Storage is written before the memory copy changes.
            putString("KEY_18", value)
            pushToken = value
        }

    fun getPushToken(): String? = pushTokenValue

    fun setPushToken(token: String?) {
        pushTokenValue = token
    }

    val isPushTokenRefreshRequired: Boolean
        get() = getBoolean("KEY_23", false)

    fun isDialogsDisabled(): Boolean = getBoolean("KEY_24", false)

    fun setVersionChanged(changed: Boolean) = putBoolean("KEY_25", changed)

    fun setDistrictChanged(changed: Boolean) = putBoolean("KEY_26", changed)

    fun setUpdateOnlySession(onlySession: Boolean) = putBoolean("KEY_27", onlySession)

    fun setManualSync(manualSync: Boolean) = putBoolean("KEY_28", manualSync)

    var isFlag19: Boolean
        get() = getBoolean("KEY_19", true)
        set(value) = putBoolean("KEY_19", value)

    var lastSyncTime: Long
        get() = getLong("KEY_21", 0)
        set(value) = putLong("KEY_21", value)

    // Once the new year config reports disabled, the stored flag is switched off for good
    var isNewYearEnabled: Boolean
        get() {
            // A stored false returns at once, so NewYearConfig is not consulted again.
            if (!getBoolean("KEY_22", true)) return false

            // While the stored flag is true or absent, the answer comes from NewYearConfig; if the
            // config reports false, the setter writes false to KEY_22 and later reads stop at the
            // stored check.
            return NewYearConfig.isEnabled().also {
                if (!it) isNewYearEnabled = false
            }
        }
        set(value) {
            putBoolean("KEY_22", value)
        }

    fun isSnowfallEnabled(): Boolean = isNewYearEnabled

    override fun clear() {
        // These values are read before super.clear removes every key; reading isNewYearEnabled
        // here can itself consult NewYearConfig and store false.
        val savedLocationPending = isSavedLocationPending
        val cacheVersion = lastCacheVersion
        val versionCode = lastVersionCode
        val newYearEnabled = isNewYearEnabled
        super.clear()
        // Dropping the memory copy makes the next pushTokenValue read go to the now-empty store.
        pushToken = null
        isNewYearEnabled = newYearEnabled
        lastCacheVersion = cacheVersion
        lastVersionCode = versionCode
        setSavedLocationPending(savedLocationPending)
        // Passing null resets the memory copies and removes the three JSON keys.
        setThemeSettings(null)
        setAnalyticsSettings(null)
        setRegionalSettings(null)
    }

}
