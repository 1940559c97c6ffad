/*
 * Loads the country and location list from the secondary api and caches it under one fixed key.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.CountryListResponse
import com.norneno.domain.cart.LocationSelector
import java.io.IOException

open class LocationsCommand(context: Context, private val checkActual: Boolean = false) : ApiCommand<CountryListResponse>(CountryListResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): CountryListResponse {
        val response = secondaryApi.getLocations(timestamp).execute().body()!!
        // The saved location is reapplied to the new list only when the response is fresh, has no
        // error and checkActual is set. Cached or failed responses, and the default false, are
        // returned untouched.
        if (!response.hasError() && !response.isCache && checkActual) {
            LocationSelector(response).applySavedLocation()
        }
        return response
    }

    override val cacheKey: String
        get() = "getLocations"
}
