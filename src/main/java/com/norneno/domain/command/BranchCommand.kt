/*
 * Fetches branch data for the current district and sends the cached timestamp with the request.
 * Only a fresh response without errors is processed further. Processing numbers categories and
 * foods by their list position, links each food to its labels by id, saves the regional settings,
 * and then moves the Google Pay entry to the front of the payment list. These steps change the
 * response objects in place, so callers receive the indexed and reordered data.
 */
package com.norneno.domain.command

import android.content.Context
import android.util.SparseArray
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.FirmDataResponse
import com.norneno.domain.exception.EmptyFoodException
import java.io.IOException

class BranchCommand(context: Context) : ApiCommand<FirmDataResponse>(FirmDataResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): FirmDataResponse {
        val response = api.getBranch(timestamp, currentDistrictId).execute().body()!!
        if (!response.hasError() && !response.isCache) {
            storeCategoriesAndFoods(response)
            moveGooglePayFirst(response)
        }
        return response
    }

    /**
     * The key combines branch and district, so each district's branch data is cached separately.
     */
    override val cacheKey: String
        get() = "getBranchId_" + currentBranchId + "_districtId_" + currentDistrictId

    private fun storeCategoriesAndFoods(response: FirmDataResponse) {
        if (response.categories != null) {
            response.categories!!.indices.forEach { i ->
                response.categories!![i].index = i
            }
        }

        // A response without items stops here with EmptyFoodException, before labels or regional
        // settings are touched.
        val food = response.items ?: throw EmptyFoodException()

        food.indices.forEach { i ->
            food[i].index = i
        }
        attachLabels(response.labels, food)

        SettingsPreferences.setRegionalSettings(response.regionalSettings)
    }

    /**
     * Labels are indexed by id in a SparseArray so that each food's label ids resolve by lookup.
     * Ids with no matching label are skipped, and a null entry in labels throws at the !!.
     */
    private fun attachLabels(labels: List<Label?>?, food: List<Food>) {
        if (labels != null) {
            val labelArray = SparseArray<Label>()
            for (label in labels) {
                labelArray.put(label!!.id, label)
            }
            for (eachFood in food) {
                if (eachFood.labelsId != null) {
                    for (labelId in eachFood.labelsId) {
                        val label = labelArray[labelId]
                        if (label != null) {
                            eachFood.labels.add(label)
                        }
                    }
                }
            }
        }
    }

    private fun moveGooglePayFirst(response: FirmDataResponse?) {
        if (response?.regionalSettings?.payments != null) {
            // Example: payments [Card, GPay, Cash] become [GPay, Card, Cash]. If several entries
            // are Google Pay, removeAll drops them all and only the first one is added back.
            val payments = response.regionalSettings!!.payments!!.toMutableList()
            val googlePay = payments.firstOrNull {
                it.isGooglePay == true
            }
            if (googlePay != null) {
                payments.removeAll { it.isGooglePay == true }
                payments.add(0, googlePay)
                response.regionalSettings!!.payments = payments
            }
        }
    }
}
