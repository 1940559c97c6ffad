/*
 * Four nullable strings from JSON, acsUrl, paReq, md and termUrl; Serializable so the object can
 * go through Java serialization.
 */
package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class D3S(@SerializedName("acs_url") val acsUrl: String? = null,
               @SerializedName("pa_req") val paReq: String? = null,
               @SerializedName("md") val md: String? = null,
               @SerializedName("term_url") val termUrl: String? = null) : Serializable
