/*
 * Parses error replies with the app's own Gson setup and checks that ServerErrorMapper turns each
 * error code into its exception, carrying the reply's extra fields.
 */
package com.norneno.domain.request

import com.norneno.AppTest
import com.norneno.data.ws.event.EmptyResponse
import com.norneno.data.ws.json.ApiProvider
import com.norneno.domain.exception.FoodNotStockException
import com.norneno.domain.exception.LimitIntervalException
import org.junit.Assert.assertEquals
import org.junit.Test

class ServerErrorMapperTest : AppTest() {

    private fun error(json: String) = ServerErrorMapper.toException(ApiProvider.createGson().fromJson(json, EmptyResponse::class.java))

    @Test
    fun codesWithExtraFieldsCarryThem() {
        // The seconds field, 90, must be rendered as 1 minute (60 seconds) plus 30 seconds.
        val interval = error("""{"error":{"code":18},"seconds":"90","timestamp":"1"}""") as LimitIntervalException
        assertEquals("Too many attempts. Try again in 1 minute 30 seconds.", interval.message)

        val stock = error("""{"error":{"code":25},"name":"Cola","stock_count":2,"need_count":5,"timestamp":"1"}""") as FoodNotStockException
        // name, stock_count and need_count must land in foodName, availableCount and
        // requestedCount, in that order.
        assertEquals(listOf("Cola", 2, 5), listOf(stock.foodName, stock.availableCount, stock.requestedCount))
    }
}
