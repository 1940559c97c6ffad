/*
 * Common envelope that Gson fills for every endpoint in Api. Subclasses fix T to a concrete type,
 * so Gson can resolve the data field's type through the superclass when Retrofit hands it the
 * subclass. Envelope fields the JSON omits keep their declared defaults: null for objects and 0
 * for counts. Callers check hasError before trusting data, and can read isCache and
 * timestampMillis for cache metadata.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.ServerErrorDto
import com.google.gson.annotations.SerializedName

open class BaseResponse<T>  {

    @SerializedName("error")
    val error: ServerErrorDto? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("id")
    val id: String? = null

    @SerializedName("phone")
    val phone: String? = null

    @SerializedName("stock_count")
    val stockCount: Int = 0

    @SerializedName("need_count")
    val needCount: Int = 0

    @SerializedName("system")
    private val system: String? = null

    @SerializedName("timestamp")
    val timestamp: String? = null

    @SerializedName("seconds")
    val seconds: String? = null
    
    @SerializedName("data")
    val data: T? = null

    /**
     * True whenever an error object is present, even if data was also sent.
     */
    fun hasError() = error != null

    /**
     * Case-insensitive match, so "CACHE" and "cache" both give true, while a null system gives
     * false.
     */
    val isCache: Boolean
        get() = system != null && system.equals("cache", ignoreCase = true)

    /**
     * Parses the raw string as is: "12345" gives 12345 and null gives 0, while non-numeric text
     * throws NumberFormatException.
     */
    val timestampMillis: Long
        get() = (timestamp?.toLong() ?: 0)

}
