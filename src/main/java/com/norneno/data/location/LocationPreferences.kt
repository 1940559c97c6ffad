/*
 * Keeps the user's chosen country, city and district, plus a fallback zone and point id, in the
 * "location_pref" preferences store, and derives server URLs, currency, formats, phone masks,
 * chain and branch ids and time zone from them. Country is stored as JSON, while city and district
 * are stored only as ids and resolved against the current country's city list and that city's
 * districts. Each of the three is cached in its backing field after the first successful read. A
 * country should therefore be set before a city, and a city before a district, or the lookups find
 * nothing.
 */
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

internal object LocationPreferences : PreferencesStore() {

    private const val KEY_COUNTRY: String = "KEY_1"

    private const val KEY_CITY: String = "KEY_2"

    private const val KEY_DISTRICT: String = "KEY_3"

    private const val KEY_POINT_ZONE: String = "KEY_4"

    private const val KEY_POINT_ID: String = "KEY_5"

    val instance: LocationPreferences
        get() = this

    override val preferencesName: String
        get() = "location_pref"

    var country: Country? = null
        get() = field ?: getObject(KEY_COUNTRY, Country::class.java).also { field = it }
        set(country) {
            field = country
            putString(KEY_COUNTRY, toJson(country))
        }

    /**
     * The country property already generates getCountry/setCountry on the JVM, so these explicit
     * functions need other JVM names to avoid a signature clash.
     */
    @JvmName("findCountry")
    fun getCountry(): Country? = country

    @JvmName("storeCountry")
    fun setCountry(country: Country?) {
        this.country = country
    }

    /**
     * Uses the stored zone, or the resource default if none is stored. With force it returns that
     * value, otherwise the current country's zone wins when present.
     */
    fun getZone(force: Boolean = false): String {
        val pointZone = getString(KEY_POINT_ZONE, null) ?: getLocalizedString(R.string.point_zone)
        return if (force) pointZone else getCountry()?.zone ?: pointZone
    }

    fun setZone(zone: String) {
        putString(KEY_POINT_ZONE, zone)
    }

    /**
     * A system property, if set, replaces the template; %1$s is then filled with the zone, so zone
     * "abc" puts abc where the placeholder sits.
     */
    fun getApiUrl(address: String, force: Boolean = false): String =
            System.getProperty("norneno.api.url", address).format(getZone(force))

    fun getBaseUrl(): String = getApiUrl("https://%1\$s.orderservice.example/api/main/v16/")

    /**
     * Below Lollipop the short text is used instead of the symbol; both give an empty string when
     * no country or currency is set.
     */
    val currencyLabel: String get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        currencyShortText()
    } else {
        currencySymbol()
    }

    private fun currencyShortText(): String = getCountry()?.currency?.shortText ?: ""

    private fun currencySymbol(): String = getCountry()?.currency?.symbol ?: ""

    val currencyCode: String get() = getCountry()?.currency?.code ?: ""

    val bonusCurrencyText: String get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        getCountry()?.bonusCurrency?.text ?: ""
    } else {
        getCountry()?.bonusCurrency?.symbol ?: ""
    }

    val currencyRound: Int get() = getCountry()?.currency?.round ?: 0

    val bonusCurrencyRound: Int get() = getCountry()?.bonusCurrency?.round ?: 0

    val dateFormat: String get() = getCountry()?.format?.date ?: "HH:mm dd/MM/yyyy"

    /**
     * Strips the time parts from the date pattern: the default "HH:mm dd/MM/yyyy" becomes
     * "dd/MM/yyyy".
     */
    val timeFormat: String get() = dateFormat.replace("HH:mm", "").replace("a", "").trim()

    val costFormat: String get() = getCountry()?.format?.cost ?: ""

    /**
     * Converts the country's underscore mask into a bracketed one, for example "(___) ___-__-__"
     * becomes "([000]) [000] [00] [00]". Returns null when the regional setting is off, unless
     * force is true.
     */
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

    private fun isPhoneMaskEnabled(): Boolean = SettingsPreferences.instance.regionalSettings?.info?.phoneMask ?: false

    var city: City? = null
        get() {
            if (field != null) {
                return field
            }

            // A miss is not cached because field stays null, so later reads search the country's
            // city list again.
            val cityId = getString(KEY_CITY, null) ?: return null
            val city = getCountry()?.cityList?.find { it.id.toString() == cityId }
            field = city

            return city
        }
        set(city) {
            field = city
            putString(KEY_CITY, city?.id.toString())
        }

    @JvmName("findCity")
    fun getCity(): City? = city

    @JvmName("storeCity")
    fun setCity(city: City?) {
        this.city = city
    }

    val pickupAddresses: List<PickupAddress>? get() = getCity()?.pickupAddresses

    @JvmName("findPickupAddresses")
    fun getPickupAddresses(): List<PickupAddress>? = pickupAddresses

    val branchId: Int get() = getCity()?.branchId ?: 0

    @JvmName("findBranchId")
    fun getBranchId(): Int = branchId

    val cityId: Int get() = getCity()?.id ?: 0

    /**
     * A stored id of zero or less falls back to the chain id from resources.
     */
    fun getPointId(): Int = getInt(KEY_POINT_ID, 0).takeIf { it > 0 } ?: getIntegerRes(R.integer.point_chain_id)

    fun getChainId(force: Boolean = false): Int {
        // Prefers the current city's chain id unless force asks for the point id directly.
        return if (force) getPointId()
        else getCity()?.chainId ?: getPointId()
    }

    val timeZone: TimeZone get() {
        // Without a city, the device's default zone is used; TimeZone.getTimeZone returns GMT for
        // an id it does not recognise.
        val timeZoneId: String = getCity()?.timeZone
                ?: TimeZone.getDefault().id

        return TimeZone.getTimeZone(timeZoneId)
    }

    var district: District? = null
        get() {
            if (field != null) {
                return field
            }

            val districtId = getString(KEY_DISTRICT, null) ?: return null
            // Searches only the current city's districts, so a district id kept from another city
            // resolves to null.
            val district = getCity()?.districts?.find { it.id.toString() == districtId }
            field = district

            return district
        }
        set(district) {
            field = district
            putString(KEY_DISTRICT, district?.id.toString())
        }

    @JvmName("findDistrict")
    fun getDistrict(): District? = district

    @JvmName("storeDistrict")
    fun setDistrict(district: District?) {
        this.district = district
    }

    val districtId: Int get() = district?.id ?: 0

    @JvmName("findDistrictId")
    fun getDistrictId(): Int = districtId

    val deliveryInfo: DeliveryInfo? get() = district?.deliveryInfo

    fun hasDeliveryLocation(): Boolean {
        // Chain id falls back to the point id, so in practice the branch and district decide the
        // result; all ids must be positive and the district must resolve.
        return getChainId() > 0 &&
                getBranchId() > 0 &&
                getDistrictId() > 0 &&
                district != null
    }

    override fun clear() {
        // Reads the current zone and chain id before the stored values are cleared
        getZone()
        getChainId()

        super.clear()

        // The cached fields must be reset because the getters return them without rereading
        // storage; each setter also writes its key again.
        country = null
        city = null
        district = null
    }

    fun setPointId(id: Int) {
        putInt(KEY_POINT_ID, id)
    }
}
