package com.norneno.domain.command

import android.content.Context
import com.norneno.data.location.LocationPreferences
import com.norneno.data.ws.event.BaseResponse
import com.norneno.data.ws.json.Api
import com.norneno.data.ws.json.ApiProvider

@Suppress("MagicNumber")
abstract class ApiCommand<T : BaseResponse<*>>(
    private val resultClass: Class<T>,
    protected val context: Context,
    timestampValue: Long = 0L
) : RequestCommand<T> {
    var timestampValue: Long = timestampValue
        private set

    protected val cityId: Int
        get() = LocationPreferences.instance.cityId

    protected val branchId: Int
        get() = LocationPreferences.instance.branchId

    protected val districtId: Int
        get() = LocationPreferences.instance.districtId

    protected val api: Api
        get() = ApiProvider.getApi(context)

    protected val fastApi: Api
        get() = ApiProvider.getCachedApi(context)

    override fun getResultClass(): Class<T> = resultClass

    override fun getCacheKey(): String? = null

    override fun setTimestamp(timestamp: Long) {
        this.timestampValue = timestamp
    }
}
