/*
 * Base for request commands that call the Retrofit Api with a response class and a context. The
 * location ids and both Api instances are getters, so each access reads the current
 * LocationPreferences or ApiProvider value and never a copy taken at construction.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.location.LocationPreferences
import com.norneno.data.ws.event.BaseResponse
import com.norneno.data.ws.json.Api
import com.norneno.data.ws.json.ApiProvider

@Suppress("MagicNumber")
abstract class ApiCommand<T : BaseResponse<*>>(
    override val resultClass: Class<T>,
    protected val context: Context,
    override var timestamp: Long = 0L
) : RequestCommand<T> {

    protected val cityId: Int
        get() = LocationPreferences.instance.cityId

    protected val currentBranchId: Int
        get() = LocationPreferences.instance.branchId

    protected val currentDistrictId: Int
        get() = LocationPreferences.instance.districtId

    protected val api: Api
        get() = ApiProvider.getApi(context)

    protected val secondaryApi: Api
        get() = ApiProvider.getCachedApi(context)

    /**
     * Null unless a subclass overrides it.
     */
    override val cacheKey: String?
        get() = null
}
