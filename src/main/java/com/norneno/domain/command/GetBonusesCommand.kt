package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.BonusListResponse
import java.io.IOException

/**
 * Fetches one page of bonuses, asking for up to limit items after lastId.
 */
class GetBonusesCommand(context: Context, private val limit: Int, private val lastId: String?) :
    ApiCommand<BonusListResponse>(BonusListResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): BonusListResponse {
        return api.getBonuses(limit, lastId, timestamp).execute().body()!!
    }

    override val cacheKey: String? get() {
        // Each page has its own key; for example, limit 20 with a null lastId gives
        // GetBonusesCommand20null.
        return "GetBonusesCommand$limit$lastId"
    }
}
