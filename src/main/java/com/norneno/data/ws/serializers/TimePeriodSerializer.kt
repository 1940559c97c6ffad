/*
 * Converts TimePeriod to and from a JSON object with "begin" and "end" time strings, acting as
 * both Gson serializer and deserializer. Reading parses each string to milliseconds through
 * TimePeriodChecker. Writing formats the milliseconds back as two-digit hours and minutes.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.domain.format.TimePeriodChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Locale

class TimePeriodSerializer : JsonSerializer<TimePeriod>, JsonDeserializer<TimePeriod> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimePeriod {
        val period = json.asJsonObject
        return TimePeriod(readTime(period, "begin"), readTime(period, "end"))
    }

    override fun serialize(src: TimePeriod, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonObject().apply {
                addProperty("begin", formatTime(src.begin))
                addProperty("end", formatTime(src.end))
            }

    /**
     * A missing or null value becomes 0L rather than failing the whole period.
     */
    private fun readTime(period: JsonObject, key: String): Long =
            period.stringOrNull(key)?.let { TimePeriodChecker.timeToMillis(it) } ?: 0L

    /**
     * Seconds are dropped and hours do not wrap at 24; e.g. 34,200,000 ms gives 34200000/3600000 =
     * 9 and 34200000/60000 % 60 = 30, so "09:30".
     */
    private fun formatTime(millis: Long): String =
            String.format(Locale.US, "%02d:%02d", millis / 3600000, millis / 60000 % 60)
}
