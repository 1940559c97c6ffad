/*
 * Turns country, city and district records into LocationModel rows with a per-kind icon, and finds
 * a record again by the string id its model carries. Countries use their zone as that id, while
 * cities and districts use their numeric id as text, so each find call compares the same way its
 * model was built.
 */
package com.norneno.presentation.feature.locations.lookup

import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.LocationModel
import ru.NorneNo.KazanParmezan.R

object LocationMapper {

  fun countryToModel(country: Country) = LocationModel(country.zone, R.drawable.ic_country, country.name)
  /**
   * Returns null when the id or the list is null, or when no zone matches; with duplicate zones
   * the first one in the list wins.
   */
  fun findCountry(id: String?, countries: List<Country>?) = if (id != null && countries != null) countries.firstOrNull {
    it.zone == id
  } else null

  fun cityToModel(city: City) = LocationModel(city.id.toString(), R.drawable.ic_city, city.name)
  fun findCity(id: String?, cities: List<City>?) = if (id != null && cities != null) cities.firstOrNull {
    it.id.toString() == id
  } else null

  fun districtToModel(district: District) = LocationModel(district.id.toString(), R.drawable.ic_mappin, district.name)
  fun findDistrict(id: String?, districts: List<District>?) = if (id != null && districts != null) districts.firstOrNull {
    it.id.toString() == id
  } else null

}
