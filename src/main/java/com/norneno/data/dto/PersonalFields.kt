/*
 * Groups of personal form fields, each tied to a string resource that describes it; TextData names
 * its group through the JSON "group" value.
 */
package com.norneno.data.dto

import ru.NorneNo.KazanParmezan.R

enum class PersonalFields(private val descriptionRes: Int) {
    ADDRESS(R.string.personal_fields_address),
    ADDITIONAL(R.string.personal_fields_additional),
    RECIPIENT(R.string.personal_fields_recipient),
    PREPAYMENT(R.string.personal_fields_prepayment),
    SENDER(R.string.personal_fields_sender),
    COMMON_INFORMATION(R.string.personal_fields_common_information),
    BASKET(R.string.personal_fields_basket),
    HISTORY_OPERATION(R.string.personal_fields_history_operation);

    fun getDescription(): Int = descriptionRes

    /**
     * Only SENDER changes: with withoutRecipient true it gives personal_fields_contacts, with
     * false personal_fields_sender; every other constant returns its own resource either way.
     */
    fun getDescription(withoutRecipient: Boolean): Int =
            if (this == SENDER && withoutRecipient) R.string.personal_fields_contacts else descriptionRes
}
