/*
 * Shared base for the app's key-value stores. Each subclass names its file through
 * preferencesName, and the base opens that file lazily under the package name plus that name.
 * Typed put/get helpers write with apply and turn null inputs into false or 0. Objects are stored
 * as Gson JSON strings through toJson and read back with getObject. migrateFromBinary moves
 * entries from a BinaryPreferences store with the same name into the SharedPreferences file, so it
 * only does work while that store still holds entries.
 */
package com.norneno.data.location

import android.content.Context
import android.content.SharedPreferences
import com.norneno.data.ws.json.ApiProvider
import com.norneno.domain.Globals
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.format.synchronizedLazy
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ironz.binaryprefs.BinaryPreferencesBuilder
import com.ironz.binaryprefs.Preferences

internal abstract class PreferencesStore {

    /**
     * Created on first use from ApiProvider, so getObject and toJson share one configured Gson.
     */
    private val gson: Gson by lazy { ApiProvider.createGson() }

    /**
     * The file name is the package name followed directly by preferencesName, with no separator; a
     * subclass returning "user" opens "<packageName>user".
     */
    protected val sharedPreferences: SharedPreferences by synchronizedLazy {
        Globals.instance.run {
            getSharedPreferences(packageName + preferencesName, Context.MODE_PRIVATE)
        }
    }

    /**
     * A separate BinaryPreferences store under the same name as sharedPreferences; only
     * migrateFromBinary reads it.
     */
    private var sharedPreferencesBinary: Preferences by synchronizedLazy {
        Globals.instance.run {
            BinaryPreferencesBuilder(this).name(packageName + preferencesName).allowBuildOnBackgroundThread().build()
        }
    }

    abstract val preferencesName: String

    protected fun putString(key: String, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    @Suppress("SameParameterValue")
    protected fun getString(key: String, defaultValue: String?): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    @Suppress("SameParameterValue")
    protected fun putBoolean(key: String, value: Boolean?) {
        // A null value is stored as false, so a later getBoolean returns false rather than its
        // default.
        sharedPreferences.edit().putBoolean(key, value == true).apply()
    }

    @Suppress("SameParameterValue")
    protected fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    @Suppress("SameParameterValue")
    protected fun putInt(key: String, value: Int?) {
        // A null value is stored as 0 instead of removing the key.
        sharedPreferences.edit().putInt(key, value ?: 0).apply()
    }

    @Suppress("SameParameterValue")
    protected fun getInt(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    @Suppress("SameParameterValue")
    protected fun putLong(key: String, value: Long?) {
        // A null value is stored as 0, so getLong then returns 0 rather than its default.
        sharedPreferences.edit().putLong(key, value ?: 0).apply()
    }

    @Suppress("SameParameterValue")
    protected fun getLong(key: String, defaultValue: Long): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    // Entries with a value are stored as "key_value" strings
    @Suppress("SameParameterValue")
    protected fun putStringMap(key: String, map: Map<String, String?>) {
        // Entries with a null value are dropped, so {"a" to "1", "b" to null} is saved as the set
        // {"a_1"} and "b" is absent on the next read.
        sharedPreferences.edit().putStringSet(
            key,
            map.mapNotNull { (key, value) -> value?.let { key + "_" + value } }.toMutableSet()
        ).apply()
    }

    @Suppress("SameParameterValue")
    protected fun getStringMap(key: String): MutableMap<String, String?> {
        val map = LinkedHashMap<String, String?>()
        sharedPreferences.getStringSet(key, emptySet())?.forEach {
            // The split happens only at the first underscore: "a_1_2" gives name "a" and value
            // "1_2", and a string with no underscore gives a name with a null value.
            val entry = it.split("_", limit = 2)
            val name = entry.getOrNull(0)
            if (name != null) {
                map[name] = entry.getOrNull(1)
            }
        }
        return map
    }

    /**
     * Returns null both when the key is absent and when the stored text is not valid JSON for
     * classOfT; only JsonSyntaxException is caught and logged, and other exceptions propagate.
     */
    protected fun <T> getObject(
        key: String,
        classOfT: Class<T>
    ): T? {
        return sharedPreferences.getString(key, null)?.let {
            try {
                gson.fromJson(it, classOfT)
            } catch (e: JsonSyntaxException) {
                CrashReporter.log("getJsonObject error " + e.message + ")")
                null
            }
        }
    }

    /**
     * Any exception during serialization is logged and turned into null, and callers pass that
     * null straight to putString.
     */
    protected fun <T> toJson(obj: T): String? {
        return try {
            gson.toJson(obj)
        } catch (e: Exception) {
            CrashReporter.log("createJsonString error " + e.message + ")")
            null
        }
    }

    /**
     * Wipes every key in the file asynchronously through apply; subclasses override it to carry
     * selected values across the wipe.
     */
    open fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    // Copies everything left in the binary store into the shared preferences and clears the binary store on success
    fun migrateFromBinary() {
        try {
            val all = sharedPreferencesBinary.all
            if (all.isNotEmpty()) {
                // A single editor gathers every copied key, so all of them are written in one
                // commit.
                val editor = sharedPreferences.edit()
                for (key in all.keys) {
                    copyValue(all, editor, key)
                }
                // commit is synchronous and reports success, so the binary store is cleared only
                // after the copy has been stored; if the commit fails, the data stays in the
                // binary store for a later call.
                if (editor.commit()) {
                    sharedPreferencesBinary.edit().clear().commit()
                }
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed, so callers never see an exception from
            // migration.
            CrashReporter.logException(e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun copyValue(map: Map<String, *>, editor: SharedPreferences.Editor, key: String) {
        // Values of any other type match no branch and are not copied, but they are still cleared
        // from the binary store when the commit succeeds.
        when (val value = map[key]) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
        }
    }

}
