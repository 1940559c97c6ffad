package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

data class Notification(@SerializedName("id") val id: String = "")
