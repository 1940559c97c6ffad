/*
 * Gson adapter for the portrait and landscape strings of Image, and home of stringOrNull, which
 * the other adapters in this package use for optional string keys.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.Image
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ImageSerializer : JsonSerializer<Image>, JsonDeserializer<Image> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Image {
        // A bare string means one image for both orientations, so it fills portrait and landscape
        // alike.
        if (json.isJsonPrimitive) return Image(json.asString, json.asString)
        val image = json.asJsonObject
        return Image(image.stringOrNull("portrait"), image.stringOrNull("landscape"))
    }

    override fun serialize(src: Image, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonObject().apply {
                addProperty("portrait", src.portrait)
                addProperty("landscape", src.landscape)
            }
}

/**
 * Returns null for a missing key or an explicit JSON null; any other value goes through asString.
 */
internal fun JsonObject.stringOrNull(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
