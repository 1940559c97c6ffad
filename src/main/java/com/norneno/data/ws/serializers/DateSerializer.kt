/*
 * Gson adapter that reads and writes dates as strings in a year-month-day hour:minute:second
 * pattern with the US locale. A new formatter is built on every call, so no formatter instance is
 * shared between calls.
 */
package com.norneno.data.ws.serializers

import com.norneno.domain.format.NorneNoDateFormat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.ParseException
import java.util.Date
import java.util.Locale

class DateSerializer : JsonSerializer<Date>, JsonDeserializer<Date> {

    private fun createFormat() = NorneNoDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? =
            try {
                createFormat().parse(json.asString)
            } catch (e: ParseException) {
                // Unparseable text yields a null date instead of failing the whole parse; only
                // ParseException is caught.
                null
            }

    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonPrimitive(createFormat().format(src))
}
