/*
 * Fetches the user's favorite items with no request parameters; the cache key combines the current
 * branch and district ids, so favorites are cached separately for each location.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.FavoriteItemsResponse
import java.io.IOException

class FavoriteItemsCommand(context: Context) : ApiCommand<FavoriteItemsResponse>(FavoriteItemsResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): FavoriteItemsResponse = api.getFavoriteItems().execute().body()!!

    override val cacheKey: String
        get() = "getFavoriteItems_${currentBranchId}_districtId_$currentDistrictId"
}
