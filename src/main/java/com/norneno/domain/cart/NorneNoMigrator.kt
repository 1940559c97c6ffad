/*
 * Runs startup data upgrades. A refresh resets all settings and stops there. An emulator always
 * has its cache cleared. An upgrade from a version below the reset threshold first checks the
 * stored phone, then clears location preferences and the cache. Binary preferences are converted
 * separately, only once, guarded by a flag in their own shared preferences file.
 */
package com.norneno.domain.cart

import android.content.Context
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.location.ThemePreferences
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.location.UserPreferences
import com.norneno.domain.facade.DataFacade

/**
 * Миграция данных между версиями приложения.
 * Сначала синхронизация со старым телефоном, потом обнуление данных для версий ниже.
 */
class NorneNoMigrator(private val norneNoController: DataFacade) {

    /**
     * @param prevVersionCode код предыдущей версии; при 0 миграция версий пропускается
     */
    fun migrate(prevVersionCode: Int, isRefresh: Boolean) {
        if (isRefresh) {
            norneNoController.resetAllSettings()
            return
        }

        // This runs before the version check, so it also applies on fresh installs where
        // prevVersionCode is 0.
        if (EmulatorDetector.isEmulator()) resetNorneNo()

        if (prevVersionCode == 0) return
        if (prevVersionCode < VERSION_RESET_DATA) {
            syncPhone()
            LocationPreferences.instance.clear()
        }
        if (prevVersionCode < VERSION_RESET_DATA) resetNorneNo()
    }

    private fun resetNorneNo() {
        norneNoController.clearCache()
    }

    private fun syncPhone() {
        try {
            // A missing or empty phone leaves nothing to check; the phone is cleared only when it
            // fails the SENDER_PHONE check against the location's regex.
            val phone = UserPreferences.instance.user.phone ?: return
            if (phone.isEmpty()) return
            val fieldsHolder = FieldsHolder()
            val phoneRegex = LocationPreferences.instance.getPhoneRegex()
            val invalidPhone = fieldsHolder.isInvalidPhone(
                TextDataModelName.SENDER_PHONE,
                phone,
                phoneRegex
            )
            if (invalidPhone) UserPreferences.instance.clearPhone()
        } catch (e: NullPointerException) {
            CrashReporter.logException(e)
        }
    }

    /** Однократная миграция бинарных настроек */
    fun migrateBinaryPrefs(context: Context) {
        val pref = context.getSharedPreferences(
            context.packageName + "temp_pref",
            Context.MODE_PRIVATE
        )
        // Once the flag is set, later calls return at once. The flag is written only after all
        // four stores have migrated, so a crash partway through repeats the migration on the next
        // call.
        if (pref.getBoolean("migrate_binary", false)) return

        LocationPreferences.instance.migrateFromBinary()
        SettingsPreferences.instance.migrateFromBinary()
        UserPreferences.instance.migrateFromBinary()
        ThemePreferences.instance.migrateFromBinary()

        pref.edit().putBoolean("migrate_binary", true).apply()
    }

    private companion object {
        const val VERSION_RESET_DATA = 2018100520
    }
}
