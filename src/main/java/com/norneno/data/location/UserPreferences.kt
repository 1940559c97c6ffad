/*
 * Stores the signed-in user's data in the "user" file: the User and Client objects as JSON, the
 * user id, and one session id per zone taken from LocationPreferences. Authorization means the
 * current zone has a non-empty session id, and the client is only returned while that holds. clear
 * keeps the per-zone session ids across the wipe.
 */
package com.norneno.data.location

import com.norneno.data.dto.Client
import com.norneno.data.dto.User

internal object UserPreferences : PreferencesStore() {

    override val preferencesName: String
        get() = "user"

    val instance: UserPreferences
        get() = this

    @JvmName("storeUser")
    fun setUser(currentUser: User) {
        this.currentUser = currentUser
        putString("KEY_1", toJson(currentUser))
    }

    /**
     * Loaded once from storage, or created as an empty User when nothing valid is stored, so this
     * getter never returns null and the !! in user holds.
     */
    private var currentUser: User? = null
        get() {
            if (field == null) {
                field = getObject("KEY_1", User::class.java) ?: User()
            }
            return field
        }

    var user: User
        get() = currentUser!!
        set(user) = setUser(user)

    val isAuthorized: Boolean
        get() = !sessionId.isNullOrEmpty()

    fun setClient(currentClient: Client?) {
        this.currentClient = currentClient
        putString("KEY_5", toJson(currentClient))
    }

    /**
     * Returns null whenever the current zone has no session id, even if a client was set;
     * otherwise it loads the stored client once and keeps it.
     */
    private var currentClient: Client? = null
        get() = if (!isAuthorized) {
            null
        } else {
            field ?: getObject("KEY_5", Client::class.java).also { field = it }
        }

    fun getClient(): Client? = currentClient

    fun getBalance(): Double = currentClient?.balance ?: 0.0

    fun setUserId(userId: Long) {
        putLong("KEY_3", userId)
    }

    val userId: Long
        get() = getLong("KEY_3", 0)

    /**
     * Keyed by zone; the getter reloads from storage whenever the map is empty.
     */
    private var sessionIds: MutableMap<String, String?> = mutableMapOf()
        get() = if (field.isEmpty()) {
            getStringMap("KEY_4").also {
                field = it
            }
        } else {
            field
        }

    @JvmName("storeSessionId")
    fun setSessionId(sessionId: String?) {
        val zone = LocationPreferences.getZone()
        // Without a zone, the id is not saved anywhere.
        if (zone.isEmpty()) return

        // Zone "z1" with id "s9" is stored as "z1_s9"; a null id stays in memory as a key without
        // a value, but putStringMap drops it, which removes that zone from storage.
        sessionIds[zone] = sessionId
        putStringMap("KEY_4", sessionIds)
    }

    var sessionId: String?
        get() {
            val zone = LocationPreferences.getZone()
            return sessionIds[zone]
        }
        set(sessionId) = setSessionId(sessionId)

    fun clearPhone() {
        user.apply {
            phone = null
        }.also {
            setUser(it)
        }
    }

    override fun clear() {
        // Read before super.clear wipes the file and written back after it, so session ids and
        // authorization survive a clear.
        val sessionIds = getStringMap("KEY_4")
        super.clear()
        putStringMap("KEY_4", sessionIds)
        // Acts on the in-memory user object, which super.clear does not reset.
        user.clear()
    }

}
