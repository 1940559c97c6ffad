/*
 * Gson adapter for SocialNetwork stored as a one-key object, the key being the name and the value
 * the url. Reading keeps only the first key, an empty object gives an empty SocialNetwork, and
 * writing uses an empty key when name is null.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.about.SocialNetwork
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SocialNetworkSerializer : JsonSerializer<SocialNetwork>, JsonDeserializer<SocialNetwork> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SocialNetwork {
        val network = json.asJsonObject
        val name = network.keySet().firstOrNull() ?: return SocialNetwork()
        return SocialNetwork(name, network.stringOrNull(name))
    }

    override fun serialize(src: SocialNetwork, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonObject().apply { addProperty(src.name ?: "", src.url) }
}
