/*
 * Turns one server field descriptor into a fully described form field for the personal info
 * screen. It matches the descriptor's name to a TextDataModelName without regard to case, and
 * returns null when the name is unknown. It then derives each UI attribute with its own lookup on
 * that enum. Only the hint and the location label read state from outside: they read
 * LocationPreferences at the moment of mapping, so they show the district and city stored at that
 * time.
 */
package com.norneno.domain.cart

import android.os.Build
import android.text.InputType
import com.norneno.data.dto.TextData
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.location.LocationPreferences
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R
import java.util.Locale

/**
 * Maps server [TextData] entries to [PersonalInfoModel] with all client-side
 * UI metadata (field type, hints, input flags, autofill, icons, stroke lengths).
 */
object PersonalInfoMapper {

    fun toPersonalInfo(textData: TextData): PersonalInfoModel? {
        // A name that matches no enum constant yields null, so the caller can drop fields it
        // cannot render; for example "street" maps to STREET.
        val modelName = parseModelName(textData) ?: return null
        return PersonalInfoModel(
            modelName = modelName,
            group = textData.group,
            required = textData.required,
            strokeLength = getMaxLength(modelName, textData.length),
            strokeIcon = getIconResId(modelName),
            inputType = getInputFlags(modelName),
            autofillHint = getAutofillHint(modelName),
            hint = getHintText(modelName),
            cityTextName = getLocationLabel(modelName),
            fieldType = getFieldType(modelName),
            contactFiled = isContactField(modelName)
        )
    }

    // ── Lookups by TextDataModelName ──

    private fun getIconResId(name: TextDataModelName): Int = when (name) {
        // Names not listed below fall back to the change icon.
        TextDataModelName.ADDRESS_NAME,
        TextDataModelName.SENDER_NAME,
        TextDataModelName.RECIPIENT_NAME -> R.drawable.ic_name
        TextDataModelName.SENDER_EMAIL -> R.drawable.ic_email
        TextDataModelName.SENDER_PHONE,
        TextDataModelName.RECIPIENT_PHONE -> R.drawable.ic_telephone
        TextDataModelName.STREET,
        TextDataModelName.HOME,
        TextDataModelName.HOUSING,
        TextDataModelName.ZIP_CODE,
        TextDataModelName.ENTRANCE -> R.drawable.ic_mappin
        TextDataModelName.ENTRANCE_CODE -> R.drawable.ic_code
        TextDataModelName.FLOOR -> R.drawable.ic_floor
        TextDataModelName.APARTMENT -> R.drawable.ic_apartment
        TextDataModelName.DISCOUNT -> R.drawable.ic_credit_card
        TextDataModelName.PERSONS -> R.drawable.ic_person
        TextDataModelName.POSTCARD -> R.drawable.ic_postcard
        TextDataModelName.SELECT_ADDRESS -> R.drawable.ic_house
        TextDataModelName.COMMENT -> R.drawable.ic_comment
        TextDataModelName.SELECT_LOCATION -> R.drawable.ic_map
        TextDataModelName.PRE_ORDER_PREPARE_FOR,
        TextDataModelName.PRE_ORDER_DELIVER_TO -> R.drawable.ic_calendar
        TextDataModelName.PAYMENT_TYPE -> R.drawable.ic_wallet
        TextDataModelName.CHANGE -> R.drawable.ic_change
        // District and pickup share the map icon used for SELECT_LOCATION.
        TextDataModelName.ADDRESS_DISTRICT,
        TextDataModelName.PICKUP -> R.drawable.ic_map
        else -> R.drawable.ic_change
    }

    /**
     * Client caps replace the server length only for address parts; for example HOME with a server
     * length of 100 becomes 7, while SENDER_EMAIL keeps whatever length the server sent.
     */
    private fun getMaxLength(name: TextDataModelName, serverLength: Int): Int = when (name) {
        TextDataModelName.ADDRESS_NAME -> 50
        TextDataModelName.STREET -> 50
        TextDataModelName.HOME -> 7
        TextDataModelName.HOUSING -> 2
        TextDataModelName.ENTRANCE -> 2
        TextDataModelName.ENTRANCE_CODE -> 10
        TextDataModelName.FLOOR -> 3
        TextDataModelName.APARTMENT -> 4
        TextDataModelName.ZIP_CODE -> 10
        else -> serverLength
    }

    private fun getAutofillHint(name: TextDataModelName): String? {
        // Autofill hints exist only from API 26 (O), so older devices get null for every field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null
        return when (name) {
            // These strings equal the platform View.AUTOFILL_HINT_NAME,
            // AUTOFILL_HINT_EMAIL_ADDRESS and AUTOFILL_HINT_PHONE values.
            TextDataModelName.SENDER_NAME, TextDataModelName.RECIPIENT_NAME -> "name"
            TextDataModelName.SENDER_EMAIL -> "emailAddress"
            TextDataModelName.SENDER_PHONE, TextDataModelName.RECIPIENT_PHONE -> "phone"
            else -> null
        }
    }

    /**
     * Flags are combined with bitwise or into a single EditText input type.
     */
    private fun getInputFlags(name: TextDataModelName): Int = when (name) {
        TextDataModelName.SENDER_NAME,
        TextDataModelName.RECIPIENT_NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        TextDataModelName.SENDER_PHONE,
        TextDataModelName.RECIPIENT_PHONE -> InputType.TYPE_CLASS_PHONE
        TextDataModelName.SENDER_EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        TextDataModelName.POSTCARD,
        TextDataModelName.COMMENT -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
            InputType.TYPE_TEXT_FLAG_MULTI_LINE
        // CHANGE and PERSONS use the numeric keyboard along with the address numbers, while HOME,
        // HOUSING and ENTRANCE_CODE fall through to plain text.
        TextDataModelName.ENTRANCE,
        TextDataModelName.FLOOR,
        TextDataModelName.APARTMENT,
        TextDataModelName.ZIP_CODE,
        TextDataModelName.CHANGE,
        TextDataModelName.PERSONS -> InputType.TYPE_CLASS_NUMBER
        TextDataModelName.STREET -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        else -> InputType.TYPE_CLASS_TEXT
    }

    private fun getHintText(name: TextDataModelName): String = when (name) {
        // The prefix is always added, so with no stored district the hint ends in a trailing
        // space.
        TextDataModelName.SELECT_LOCATION -> {
            val currentDistrict = LocationPreferences.district
            getLocalizedString(R.string.personal_info_district) + " " + (currentDistrict?.name ?: "")
        }
        else -> getLocalizedString(name.hintResId)
    }

    /**
     * The label stays empty unless the field is SELECT_LOCATION and a city with a name is stored.
     */
    private fun getLocationLabel(name: TextDataModelName): String = when (name) {
        TextDataModelName.SELECT_LOCATION ->
            LocationPreferences.city
                ?.name
                ?.let { getLocalizedString(R.string.personal_info_city) + " " + it }
                ?: ""
        else -> ""
    }

    /**
     * CLICK fields open a picker on tap, SPINNER fields choose from a list, and every other name
     * gets a free-text EDIT field.
     */
    private fun getFieldType(name: TextDataModelName): InputViewType = when (name) {
        TextDataModelName.PICKUP,
        TextDataModelName.PRE_ORDER_PREPARE_FOR,
        TextDataModelName.PRE_ORDER_DELIVER_TO,
        TextDataModelName.SELECT_ADDRESS,
        TextDataModelName.SELECT_LOCATION -> InputViewType.CLICK
        TextDataModelName.ADDRESS_TYPE,
        TextDataModelName.ADDRESS_DISTRICT,
        TextDataModelName.PAYMENT_TYPE -> InputViewType.SPINNER
        else -> InputViewType.EDIT
    }

    /**
     * Only the address-part fields are false; every other name, including PICKUP and COMMENT,
     * counts as a contact field.
     */
    private fun isContactField(name: TextDataModelName): Boolean = when (name) {
        TextDataModelName.ADDRESS_NAME,
        TextDataModelName.ZIP_CODE,
        TextDataModelName.STREET,
        TextDataModelName.HOME,
        TextDataModelName.HOUSING,
        TextDataModelName.ENTRANCE,
        TextDataModelName.ENTRANCE_CODE,
        TextDataModelName.FLOOR,
        TextDataModelName.APARTMENT -> false
        else -> true
    }

    private fun parseModelName(data: TextData): TextDataModelName? {
        // Locale.US keeps the uppercasing the same on every device, because locales such as
        // Turkish would map "i" to a dotted capital that no constant matches.
        val upperName = data.name.toUpperCase(Locale.US)
        return try {
            // valueOf throws when no constant matches; the catch turns that into null.
            TextDataModelName.valueOf(upperName)
        } catch (e: Exception) {
            null
        }
    }
}
