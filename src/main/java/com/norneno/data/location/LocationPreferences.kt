package com.norneno.data.location

import android.os.Build
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.util.getIntegerRes
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R
import java.util.TimeZone

object LocationPreferences : PreferencesStore() {

    private const val KEY_ZONE: String = "KEY_1"

    private const val KEY_CITY: String = "KEY_2"

    private const val KEY_DISTRICT: String = "KEY_3"

    override fun getPreferencesName(): String = "location_pref"

    private var country: Country? = null

    fun setCountry(country: Country?) {
        this.country = country
        putString(KEY_ZONE, country.toJson())
    }

    fun getCountry(): Country? {
        return country ?: getObject(KEY_ZONE, Country::class.java).also { country = it }
    }

    fun getZone(force: Boolean = false): String {
        return if (force) R.string.point_zone.getLocalizedString() else getCountry()?.zone ?: R.string.point_zone.getLocalizedString()
    }

    fun setZone(zone: String) {}

    fun getBaseUrl(): String = "https://%1\$s.orderservice.example/api/main/v16/".format(getZone())

    fun getCurrencyLabel(): String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        currencyShortText()
    } else {
        currencySymbol()
    }

    private fun currencyShortText(): String = getCountry()?.currency?.shortText ?: ""

    private fun currencySymbol(): String = getCountry()?.currency?.symbol ?: ""

    fun getCurrencyCode(): String = getCountry()?.currency?.code ?: ""

    fun getBonusCurrencyText(): String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        getCountry()?.bonusCurrency?.text ?: ""
    } else {
        getCountry()?.bonusCurrency?.symbol ?: ""
    }

    fun getCurrencyRound(): Int = getCountry()?.currency?.round ?: 0

    fun getBonusCurrencyRound(): Int = getCountry()?.bonusCurrency?.round ?: 0

    fun getDateFormat(): String = getCountry()?.format?.date ?: "HH:mm dd/MM/yyyy"

    fun getTimeFormat(): String = getDateFormat().replace("HH:mm", "").replace("a", "").trim()

    fun getCostFormat(): String = getCountry()?.format?.cost ?: ""

    fun getPhoneMask(force: Boolean = false): String? = if (isPhoneMaskEnabled() || force) getCountry()?.phoneRule?.mask
            ?.replace("(", "([")
            ?.replace(")", "]) ")
            ?.replace(" _", "[0")
            ?.replace("_", "0")
            ?.replace("-", "] [")
            ?.plus("]")
    else null

    fun getPhoneRegex(force: Boolean = false): String? = if (isPhoneMaskEnabled() || force) {
        getCountry()?.phoneRule?.regularExpression
    } else null

    private fun isPhoneMaskEnabled(): Boolean = SettingsPreferences.instance.getRegionalSettings()?.info?.phoneMask ?: false

    private var city: City? = null

    fun setCity(city: City?) {
        this.city = city
        putString(KEY_CITY, city?.id.toString())
    }

    fun getCity(): City? {
        if (this.city != null) {
            return this.city
        }

        val cityId = getString(KEY_CITY, null) ?: return null
        val city = getCountry()?.cityList?.find { it.id.toString() == cityId }
        this.city = city

        return city
    }

    fun getPickupAddresses(): List<PickupAddress>? = getCity()?.pickupAddresses

    fun getBranchId(): Int = getCity()?.branchId ?: 0

    fun getCityId(): Int = getCity()?.id ?: 0

    fun getChainId(force: Boolean = false): Int {
        return if (force) R.integer.point_chain_id.getIntegerRes()
        else getCity()?.chainId ?: R.integer.point_chain_id.getIntegerRes()
    }

    fun getTimeZone(): TimeZone {
        val timeZoneId: String = getCity()?.timeZone
                ?: TimeZone.getDefault().id

        return TimeZone.getTimeZone(timeZoneId)
    }

    private var district: District? = null

    fun setDistrict(district: District?) {
        this.district = district
        putString(KEY_DISTRICT, district?.id.toString())
    }

    fun getDistrict(): District? {
        if (this.district != null) {
            return this.district
        }

        val districtId = getString(KEY_DISTRICT, null) ?: return null
        val district = getCity()?.districts?.find { it.id.toString() == districtId }
        this.district = district

        return district
    }

    fun getDistrictId(): Int = getDistrict()?.id ?: 0

    fun getDeliveryInfo(): DeliveryInfo? = getDistrict()?.deliveryInfo

    fun hasDeliveryLocation(): Boolean {
        return getChainId() > 0 &&
                getBranchId() > 0 &&
                getDistrictId() > 0 &&
                getDistrict() != null
    }

    override fun clear() {
        // Reads the current zone and chain id before the stored values are cleared
        getZone()
        getChainId()

        super.clear()

        setCountry(null)
        setCity(null)
        setDistrict(null)
    }

    fun onIdChanged(id: Int) {}
}
