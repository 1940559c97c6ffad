package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FeedBack(@SerializedName("date") val date: Date? = null)
