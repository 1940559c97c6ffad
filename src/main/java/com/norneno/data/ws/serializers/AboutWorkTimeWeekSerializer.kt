/*
 * Gson adapter for AboutWorkTime built on the shared week helpers: reading parses a week of period
 * lists and glues each day into one period, and writing wraps each stored day period in a
 * one-element list. So a day with a break, read and written back, becomes one period spanning it.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.about.AboutWorkTime
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AboutWorkTimeWeekSerializer : JsonSerializer<AboutWorkTime>, JsonDeserializer<AboutWorkTime> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AboutWorkTime =
            AboutWorkTime(readWeek(json, context).map { gluePeriods(it) })

    override fun serialize(src: AboutWorkTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            writeWeek(src.days.map { listOf(it) }, context)
}
