/*
 * Validates and transfers the values of a form whose fields are keyed by TitleListItem, each
 * holding a FieldValue. findFirstError walks the map in its own iteration order and returns only
 * the first message, so field order decides which error is shown. fillFromUser copies stored user
 * data into the FieldValue objects, and applyFields copies their text back into a User. The class
 * keeps no state of its own.
 */
package com.norneno.domain.cart

import android.util.Patterns
import com.norneno.data.dto.User
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.location.UserPreferences
import com.norneno.presentation.base.view.FieldValue
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.util.getLocalizedString
import java.util.regex.Pattern
import ru.NorneNo.KazanParmezan.R

class FieldsHolder {

    /**
     * Returns null when the map is empty or every field passes; the loop stops at the first
     * failing field, so later fields are not validated.
     */
    fun findFirstError(currValues: Map<TitleListItem, FieldValue>, mask: String?): String? {
        for ((item, field) in currValues) {
            val error = validateField(item, field, mask)
            if (error != null) return error
        }
        return null
    }

    /**
     * Fields that are not required never produce an error. The checks run in order, so a blank
     * email gets the empty-field message rather than the format message, and a phone that fails
     * the mask also gets the empty-field message.
     */
    private fun validateField(item: TitleListItem, field: FieldValue, mask: String?): String? {
        if (item.requiredModel()) {
            val text = field.textValue
            when {
                text.trim().isEmpty() -> return emptyFieldError(item.modelName)
                isInvalidSenderEmail(item, text) -> return getLocalizedString(R.string.error_incorrect_email)
                isInvalidPhone(item.modelName, text, mask) -> return emptyFieldError(item.modelName)
            }
        }
        return null
    }

    /**
     * Names not listed fall back to the field's own hint resource, so their error text is the
     * hint.
     */
    private fun emptyFieldError(name: TextDataModelName) = getLocalizedString(
        when (name) {
            TextDataModelName.SENDER_NAME -> R.string.error_empty_sender_name
            TextDataModelName.SENDER_PHONE -> R.string.error_empty_sender_phone
            TextDataModelName.SENDER_EMAIL -> R.string.error_empty_sender_email
            TextDataModelName.RECIPIENT_NAME -> R.string.error_empty_recipient_name
            TextDataModelName.RECIPIENT_PHONE -> R.string.error_empty_recipient_phone
            TextDataModelName.ZIP_CODE -> R.string.error_empty_zip_code
            TextDataModelName.STREET -> R.string.error_empty_street
            TextDataModelName.HOME -> R.string.error_empty_home
            TextDataModelName.HOUSING -> R.string.error_empty_housing
            TextDataModelName.ENTRANCE -> R.string.error_empty_entrance
            TextDataModelName.ENTRANCE_CODE -> R.string.error_empty_entrance_code
            TextDataModelName.FLOOR -> R.string.error_empty_floor
            TextDataModelName.APARTMENT -> R.string.error_empty_apartment
            TextDataModelName.PERSONS -> R.string.error_empty_persons
            TextDataModelName.DISCOUNT -> R.string.error_empty_discount
            TextDataModelName.COMMENT -> R.string.error_empty_comment
            TextDataModelName.POSTCARD -> R.string.error_empty_postcard
            TextDataModelName.PRE_ORDER_DELIVER_TO,
            TextDataModelName.PRE_ORDER_PREPARE_FOR -> R.string.error_empty_delivery_to
            TextDataModelName.PAYMENT_TYPE -> R.string.error_empty_payment_type
            TextDataModelName.CHANGE -> R.string.error_empty_change
            TextDataModelName.CLIENT_NAME -> R.string.auth_error_empty_name
            TextDataModelName.CLIENT_BIRTHDAY -> R.string.auth_error_birthday
            TextDataModelName.CLIENT_PHONE -> R.string.auth_error_phone
            else -> name.hintResId
        }
    )

    private fun isInvalidSenderEmail(item: TitleListItem, text: String) =
        item.modelName == TextDataModelName.SENDER_EMAIL && !Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /**
     * Null text fails for any name. Otherwise only the three phone names are checked, and only
     * when a mask is given. The mask is compiled as a regular expression on each call and must
     * match the whole text, so a null or empty mask accepts any phone.
     */
    fun isInvalidPhone(name: TextDataModelName, text: String?, mask: String?): Boolean {
        if (text == null) {
            return true
        }
        return name in setOf(TextDataModelName.SENDER_PHONE, TextDataModelName.RECIPIENT_PHONE, TextDataModelName.CLIENT_PHONE)
                && !mask.isNullOrEmpty() && !Pattern.compile(mask).matcher(text).matches()
    }

    fun fillFromUser(
        currValues: Map<TitleListItem, FieldValue>,
        user: User,
    ) {
        currValues.forEach { (item, field) ->
            var value = user.getData(item.modelName)

            // Sender name and phone fall back to the stored client's values when the user has
            // none; setText still runs with null when both are empty.
            if (item.modelName == TextDataModelName.SENDER_NAME)
                if (value.isNullOrEmpty()) value = UserPreferences.getClient()?.name
            if (item.modelName == TextDataModelName.SENDER_PHONE)
                if (value.isNullOrEmpty()) value = UserPreferences.getClient()?.phone

            field.setText(value)
        }
    }

    fun applyFields(
        user: User?,
        currValues: Map<TitleListItem, FieldValue>,
    ): User {
        // A given user is changed in place and returned; every field's text is stored, blank ones
        // included.
        val result = user ?: User()
        for (item in currValues) {
            result.setData(item.key.modelName, item.value.textValue)
        }
        return result
    }
}
