/*
 * Contract that every command implements: execute performs the blocking request, resultClass names
 * its response type, and cacheKey may be null.
 */
package com.norneno.domain.command

import com.norneno.data.ws.event.BaseResponse
import java.io.IOException

interface RequestCommand<RESULT : BaseResponse<*>?> {
    var timestamp: Long
    val resultClass: Class<RESULT>
    @Throws(IOException::class)
    fun execute(): RESULT

    val cacheKey: String?
}
