/*
 * Analytics keys read by Gson from the settings JSON under the serialized names shown; every field
 * is nullable and defaults to null, so an absent key leaves it null.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class AnalyticsSettings(@SerializedName("apps_flyer_key") val appsFlyerKey: String? = null,
                             @SerializedName("facebook") val facebook: FBSettings? = null,
                             @SerializedName("flurry_key") val flurryKey: String? = null,
                             @SerializedName("google_key") val googleKey: String? = null,
                             @SerializedName("yandex_key") val yandexKey: String? = null)
