/*
 * Gson adapter for WorkTime plus week helpers shared with the AboutWorkTime adapter. A week is a
 * JSON array of days, each an array of periods; reading keeps every day's list and also a glued
 * period per day, and writing emits only the lists.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.delivery.WorkTimeDay
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WorkTimeWeekSerializer : JsonSerializer<WorkTime>, JsonDeserializer<WorkTime> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WorkTime {
        val week = readWeek(json, context)
        return WorkTime(week.map { WorkTimeDay(it) }, week.map { gluePeriods(it) })
    }

    override fun serialize(src: WorkTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            writeWeek(src.days.map { it.periods }, context)
}

/**
 * A day given as an empty array becomes a single default TimePeriod, so no day list is ever empty.
 */
internal fun readWeek(json: JsonElement, context: JsonDeserializationContext): List<List<TimePeriod>> =
        json.asJsonArray.map { day ->
            day.asJsonArray.map { context.deserialize<TimePeriod>(it, TimePeriod::class.java) }.ifEmpty { listOf(TimePeriod()) }
        }

internal fun writeWeek(week: List<List<TimePeriod>>, context: JsonSerializationContext): JsonArray =
        JsonArray().apply {
            week.forEach { day -> add(JsonArray().apply { day.forEach { add(context.serialize(it, TimePeriod::class.java)) } }) }
        }

/**
 * Merges the periods that are not days off into one from the earliest begin to the latest end, so
 * a break between two periods is dropped; a day with no open period gives a default TimePeriod.
 */
internal fun gluePeriods(periods: List<TimePeriod>): TimePeriod {
    val open = periods.filter { !it.isDayOff }
    return if (open.isEmpty()) TimePeriod() else TimePeriod(open.minOf { it.begin }, open.maxOf { it.end })
}
