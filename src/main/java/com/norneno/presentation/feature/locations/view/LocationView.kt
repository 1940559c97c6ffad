/*
 * Lets the user choose a country, then a city, then a district, each picked in a
 * LocationListActivity started through the attached BaseResultActivity. It starts from the
 * location saved in LocationPreferences and snapshots the saved zone, city id and district id.
 * Current picks are compared with that snapshot to report changes, and nothing is written back
 * until saveLocation. Choosing a parent auto-selects a child only when it is the single one;
 * otherwise the child becomes null. render redraws all three labels and enables each level only
 * when its parent is chosen.
 */
package com.norneno.presentation.feature.locations.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.analytics.tracking.LocationTracker
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.LocationModel
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.location.LocationPreferences
import com.norneno.data.ws.event.CountryListResponse
import com.norneno.domain.Basket
import com.norneno.domain.Globals
import com.norneno.presentation.base.activity.BaseResultActivity
import com.norneno.presentation.feature.locations.activity.LocationListActivity
import com.norneno.presentation.feature.locations.lookup.LocationMapper
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R
import javax.inject.Inject

class LocationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ILocationView {

    @Inject
    lateinit var basket: Basket

    private var activity: BaseResultActivity? = null
    private var countries: List<Country> = emptyList()
    /**
     * Working selection, loaded from preferences at construction and changed by picks.
     */
    private var country: Country? = LocationPreferences.getCountry()
    private var city: City? = LocationPreferences.getCity()
    private var district: District? = LocationPreferences.getDistrict()
    /**
     * Snapshot taken at construction, so changes are measured against what was saved when the view
     * was created, not against later saveLocation calls.
     */
    private val savedZone = country?.zone
    private val savedCityId = city?.id
    private val savedDistrictId = district?.id
    /**
     * True when no delivery location is saved yet; back is then disabled and the state is
     * FIRST_START whatever is picked.
     */
    private val firstStart = !LocationPreferences.hasDeliveryLocation()

    private var onChoose: () -> Unit = {}
    private var onShowMessage: (String) -> Unit = {}
    private var onReload: () -> Unit = {}

    private val countryView by lazy { findViewById<TextView>(R.id.location_country) }
    private val cityView by lazy { findViewById<TextView>(R.id.location_city) }
    private val districtView by lazy { findViewById<TextView>(R.id.location_district) }
    private val chooseView by lazy { findViewById<View>(R.id.location_choose) }
    private val progressView by lazy { findViewById<View>(R.id.location_progress) }
    private val errorView by lazy { findViewById<View>(R.id.location_error) }

    /**
     * Requires the application context to be Globals, or the cast throws. It runs before
     * onFinishInflate.
     */
    init {
        (context.applicationContext as Globals).appComponent.inject(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each label opens a picker over its level, and the picked id is matched back against the
        // same list. The city and district lists come from the chosen parent, so a null parent
        // gives a null list and pick returns without opening anything.
        countryView.setOnClickListener { pick(R.string.locations_country, countries.map(LocationMapper::countryToModel)) { id -> selectCountry(LocationMapper.findCountry(id, countries)) } }
        cityView.setOnClickListener { pick(R.string.locations_city, country?.cityList?.map(LocationMapper::cityToModel)) { id -> selectCity(LocationMapper.findCity(id, country?.cityList)) } }
        districtView.setOnClickListener { pick(R.string.locations_district, city?.districts?.map(LocationMapper::districtToModel)) { id -> selectDistrict(LocationMapper.findDistrict(id, city?.districts)) } }
        chooseView.setOnClickListener {
            // Continuing needs a district; otherwise the host is asked to show the localized
            // prompt.
            if (district == null) onShowMessage(getLocalizedString(R.string.locations_choose_district)) else onChoose()
        }
        errorView.setOnClickListener { onReload() }
        render()
    }

    override fun attach(activity: Activity) {
        // Throws ClassCastException for any other Activity type. Until this is called, pick does
        // nothing.
        this.activity = activity as BaseResultActivity
    }

    override fun setOnChooseLocation(onChoose: () -> Unit) {
        this.onChoose = onChoose
    }

    override fun setOnShowMessage(onShowMessage: (String) -> Unit) {
        this.onShowMessage = onShowMessage
    }

    override fun setOnReloadLocations(onReload: () -> Unit) {
        this.onReload = onReload
    }

    override fun showLocations(response: CountryListResponse) {
        countries = response.countries.orEmpty()
        errorView.visibility = View.GONE
        // With no country chosen and exactly one available, that country is selected, cascading to
        // a single city and a single district when they are unique too.
        if (country == null && countries.size == 1) selectCountry(countries[0])
        render()
    }

    override fun showError() {
        progressView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        progressView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressView.visibility = View.GONE
    }

    override fun isBackEnabled(): Boolean = !firstStart

    /**
     * The first matching check wins, from the coarsest level to the finest: a new country with a
     * new city reports only CHANGED_COUNTY. Null compared with null counts as unchanged.
     */
    override fun getLocationViewState(): LocationViewState = when {
        firstStart -> LocationViewState.FIRST_START
        country?.zone != savedZone -> LocationViewState.CHANGED_COUNTY
        city?.id != savedCityId -> LocationViewState.CHANGED_CITY
        district?.id != savedDistrictId -> LocationViewState.CHANGED_DISTRICT
        else -> LocationViewState.CHANGED_NOTHING
    }

    override fun saveLocation() {
        LocationPreferences.setCountry(country)
        LocationPreferences.setCity(city)
        LocationPreferences.setDistrict(district)
    }

    /**
     * Only the district id is compared. For example, saved district 7 and current null gives true,
     * while null saved and null current gives false even when the country differs.
     */
    override fun isLocationChanged(): Boolean = savedDistrictId != district?.id

    /**
     * Returns silently without an attached activity or with an empty list. When the result has no
     * data or no "model_id", onPicked receives null.
     */
    private fun pick(titleRes: Int, models: List<LocationModel>?, onPicked: (String?) -> Unit) {
        val activity = activity ?: return
        if (models.isNullOrEmpty()) return
        val intent = LocationListActivity.createIntent(activity, getLocalizedString(titleRes), ArrayList(models))
        activity.startActivityWithResult(intent, REQUEST_LOCATION, { onPicked(it?.getStringExtra("model_id")) })
    }

    private fun selectCountry(selected: Country?) {
        // Countries are compared by zone; picking the same zone again changes nothing and tracks
        // nothing. A new country takes its only city, or null when it has zero or several;
        // selectCity then renders.
        if (selected?.zone != country?.zone) {
            LocationTracker.trackCountrySelected()
            country = selected
            selectCity(selected?.cityList?.singleOrNull())
        }
    }

    private fun selectCity(selected: City?) {
        // The same city id keeps the district but still renders. A new city takes its only
        // district, or null.
        if (selected?.id != city?.id) {
            LocationTracker.trackCitySelected()
            city = selected
            district = selected?.districts?.singleOrNull()
        }
        render()
    }

    private fun selectDistrict(selected: District?) {
        // Always tracks and applies, even when the same district is picked again.
        LocationTracker.trackDistrictSelected()
        district = selected
        render()
    }

    private fun render() {
        countryView.text = country?.name ?: getLocalizedString(R.string.locations_country)
        cityView.text = city?.name ?: getLocalizedString(R.string.locations_city)
        districtView.text = district?.name ?: getLocalizedString(R.string.locations_district)
        // Without a country the city label is disabled, and without a city the district label is
        // disabled.
        cityView.isEnabled = country != null
        districtView.isEnabled = city != null
    }

    companion object {
        /**
         * Request code passed to startActivityWithResult for every picker.
         */
        private const val REQUEST_LOCATION = 31
    }
}
