/*
 * Restores the saved location by matching stored ids against the loaded CountryListResponse. It
 * looks up the country by the stored zone, then the city by branchId, then the district by id.
 * Each level found is written straight back to LocationPreferences. If any lookup fails,
 * locationResetRequired is set, and levels already written stay as they are.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.locations.City
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.CountryListResponse

class LocationSelector(
    private val locations: CountryListResponse
) {

    fun applySavedLocation() {
        val branchId = LocationPreferences.instance.branchId
        val districtId = LocationPreferences.instance.districtId
        // If either id is zero or negative, the method does nothing and no reset is flagged.
        if (branchId > 0 && districtId > 0) {
            selectLocation(branchId, districtId)
        }
    }

    private fun selectLocation(branchId: Int, districtId: Int) {
        val zone = LocationPreferences.instance.getZone()
        // The first country whose zone equals the stored zone wins; a null countries list throws.
        for (country in locations.countries!!) {
            if (zone == country.zone) {
                LocationPreferences.instance.country = country
                selectCity(country.cityList!!, branchId, districtId)
                return
            }
        }
        clearLocation()
    }

    private fun selectCity(cities: List<City>, branchId: Int, districtId: Int) {
        // The branch id is compared with the city's branchId and not with any city id.
        val city = findCityByBranchId(cities, branchId)
        if (city == null) {
            clearLocation()
            return
        }

        LocationPreferences.instance.city = city
        selectDistrict(city, districtId)
    }

    private fun findCityByBranchId(cities: List<City>, branchId: Int): City? {
        for (city in cities) {
            if (city.branchId == branchId) return city
        }
        return null
    }

    private fun selectDistrict(city: City, districtId: Int) {
        // A null districts list throws; a list with no matching id triggers the reset.
        for (district in city.districts!!) {
            if (district.id == districtId) {
                LocationPreferences.instance.district = district
                return
            }
        }
        clearLocation()
    }

    private fun clearLocation() {
        SettingsPreferences.instance.locationResetRequired = true
    }
}
