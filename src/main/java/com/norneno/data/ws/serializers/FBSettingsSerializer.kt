/*
 * Gson adapter for FBSettings stored as an object with id and name strings. Anything other than a
 * JSON object reads as an empty FBSettings, and a missing or null key reads as null; writing
 * always emits both keys, with a null value written as JSON null.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.settings.FBSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FBSettingsSerializer : JsonSerializer<FBSettings>, JsonDeserializer<FBSettings> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FBSettings {
        if (!json.isJsonObject) return FBSettings()
        val settings = json.asJsonObject
        return FBSettings(settings.stringOrNull("id"), settings.stringOrNull("name"))
    }

    override fun serialize(src: FBSettings, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonObject().apply {
                addProperty("id", src.id)
                addProperty("name", src.name)
            }
}
