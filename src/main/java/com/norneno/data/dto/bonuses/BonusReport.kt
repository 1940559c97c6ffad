package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

data class BonusReport(@SerializedName("id") val id: String? = null,
                       @SerializedName("type") val type: BonusType? = null)
