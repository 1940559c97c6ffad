package com.norneno.domain.command

import android.content.Context
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.ClientResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Sends a profile update and stores the returned client in UserPreferences when the response has
 * no error and is not marked as cached.
 */
class UpdateClientCommand(context: Context, private val name: String, private val birthday: String?) :
    ApiCommand<ClientResponse>(ClientResponse::class.java, context) {
    /**
     * Built once on first use, with action set to update and the given name.
     */
    private val json: JsonObject by lazy {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", "update")
        jsonObject.addProperty("name", name)
        // A null or empty birthday leaves date_of_birth out of the body, so the update body then
        // holds only action and name.
        if (birthday != null && birthday.isNotEmpty()) {
            jsonObject.addProperty("date_of_birth", birthday)
        }
        jsonObject
    }

    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val response = api.updateClient(json).execute().body()!!
        if (!response.hasError() && !response.isCache) {
            UserPreferences.instance.setClient(response.data)
        }
        return response
    }
}
