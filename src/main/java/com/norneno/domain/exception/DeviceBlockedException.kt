/*
 * Exception with no message; its id and phone start null and are filled through setters after
 * construction.
 */
package com.norneno.domain.exception

class DeviceBlockedException : Exception() {

    private var id: String? = null

    private var phoneNumber: String? = null

    val limit: String?
        get() = id

    val phone: String?
        get() = phoneNumber

    fun setId(id: String?) {
        this.id = id
    }

    fun setPhone(phone: String?) {
        phoneNumber = phone
    }
}
