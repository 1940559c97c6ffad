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

    fun setThemeSettings(themeSettings: ThemeSettings?) {
        this.themeSettings = themeSettings
        putString("KEY_1", toJson(themeSettings))
    }

    private var themeSettings: ThemeSettings? = null

    val theme: ThemeSettings?
        get() = themeSettings ?: getObject("KEY_1", ThemeSettings::class.java)

    val defaultImage: String?
        get() = theme?.defaultImage

    val activityField: ActivityField
        get() = theme?.fieldOfActivity ?: ActivityField.FOOD_AND_DRINK

    @JvmName("findActivityField")
    fun getActivityField(): ActivityField = activityField

    fun setAnalyticsSettings(analyticsSettings: AnalyticsSettings?) {
        this.analyticsSettings = analyticsSettings
        putString("KEY_2", toJson(analyticsSettings))
    }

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

    val pickupMode: PickupMode
        get() = LocationPreferences.city?.mode ?: PickupMode.DELIVERY

    val isOrderCountdownEnabled: Boolean
        get() = regional?.info?.orderCountdown ?: true

    val isBonusesEnabled: Boolean
        get() = bonusesSettings?.enable == true

    val isReferralEnabled: Boolean
        get() = bonusesSettings?.referralEnable == true && bonusesSettings?.enable == true

    fun isDecreaseEnabled(): Boolean = bonusesSettings?.ruleSettings?.accrual?.decrease == true

    val isWithdrawEnabled: Boolean
        get() = bonusesSettings?.ruleSettings?.accrual?.withdraw == true

    val isShowReports: Boolean
        get() = bonusesSettings?.showReports == true

    var token: String?
        get() = getString("KEY_10", null)
        set(token) = putString("KEY_10", token)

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

    var isFlag6: Boolean
        get() = getBoolean("KEY_6", false)
        set(value) = putBoolean("KEY_6", value)

    var locationResetRequired: Boolean
        get() = isFlag6
        set(value) {
            isFlag6 = value
        }

    val isLocationsOutdated: Boolean
        get() = locationResetRequired

    val isFlag7: Boolean
        get() = getBoolean("KEY_7", true)

    fun setFlag7(value: Boolean = false) {
        putBoolean("KEY_7", value)
    }

    fun isSavedLocationPending(): Boolean = isFlag7

    fun resetSavedLocationPending() = setFlag7()

    var counter17: Int
        get() = getInt("KEY_17", 0)
        set(value) = putInt("KEY_17", value)

    var counter8: Int
        get() = getInt("KEY_8", 0)
        set(value) = putInt("KEY_8", value)

    fun getSavedVersionCode(): Int = counter8

    fun setSavedVersionCode(versionCode: Int) {
        counter8 = versionCode
    }

    fun getCacheVersion(): Int = counter17

    fun setCacheVersion(version: Int) {
        counter17 = version
    }

    var lastUpdate: Long
        get() = getLong("KEY_9", 0)
        set(value) = putLong("KEY_9", value)

    var isFlag14: Boolean
        get() = getBoolean("KEY_14", true)
        set(value) = putBoolean("KEY_14", value)

    fun setCacheValid(valid: Boolean) {
        isFlag14 = valid
    }

    var isFlag15: Boolean
        get() = getBoolean("KEY_15", false)
        set(value) = putBoolean("KEY_15", value)

    var isOpenPersonalInfoPending: Boolean
        get() = isFlag15
        set(value) {
            isFlag15 = value
        }

    fun isFlag16(): Boolean = getBoolean("KEY_16", false)

    private var pushToken: String? = null

    var pushTokenValue: String?
        get() {
            if (pushToken == null) {
                pushToken = getString("KEY_18", null)
            }
            return pushToken
        }
        set(value) {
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
    var isFlag22Enabled: Boolean
        get() {
            if (!getBoolean("KEY_22", true)) return false

            return NewYearConfig.isEnabled().also {
                if (!it) isFlag22Enabled = false
            }
        }
        set(value) {
            putBoolean("KEY_22", value)
        }

    fun isNewYearEnabled(): Boolean = isFlag22Enabled

    fun isSnowfallEnabled(): Boolean = isFlag22Enabled

    fun setNewYearEnabled(enabled: Boolean) {
        isFlag22Enabled = enabled
    }

    override fun clear() {
        val isSendInRegion = isFlag7
        val backgrounds = counter17
        val installEventUUID = counter8
        val newYearConfig = isFlag22Enabled
        super.clear()
        pushToken = null
        isFlag22Enabled = newYearConfig
        counter17 = backgrounds
        counter8 = installEventUUID
        setFlag7(isSendInRegion)
        setThemeSettings(null)
        setAnalyticsSettings(null)
        setRegionalSettings(null)
    }

}
