/*
 * Posts the given JSON body as-is to update the favourite items and returns the server response.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.FavoriteItemsUpdateResponse
import com.google.gson.JsonObject
import java.io.IOException

class UpdateFavoriteItemsCommand(context: Context, private val body: JsonObject) :
    ApiCommand<FavoriteItemsUpdateResponse>(FavoriteItemsUpdateResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): FavoriteItemsUpdateResponse {
        return api.updateFavoriteItems(body).execute().body()!!
    }
}
