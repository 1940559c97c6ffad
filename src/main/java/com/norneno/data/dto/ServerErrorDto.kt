/*
 * Carries a numeric error code, zero when the JSON omits it.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

data class ServerErrorDto(@SerializedName("code") val code: Int = 0)
