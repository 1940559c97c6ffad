/*
 * Turns one history Order into display data: formatAddress builds a single address line, and
 * buildSections groups OrderTitleModel rows under localized section titles. buildSections fills
 * the sections in a fixed order, adding a row only for each non-null field. The result lists
 * common info, sender, recipient and address, then the basket and operation-history titles. Both
 * methods read text through getLocalizedString and keep no state between calls.
 */
package com.norneno.presentation.feature.history.details2

import android.content.Context
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderTitleModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.cart.OrderStatusHelper
import com.norneno.domain.format.NorneNoDateFormat
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.util.getLocalizedString
import com.norneno.util.getFilledIconRes
import com.norneno.util.isNotEmpty
import com.norneno.data.location.SettingsPreferences
import ru.NorneNo.KazanParmezan.R

object OrderDetailsBuilder {
    /**
     * Delivery orders join district, street, house and apartment with ", " and short localized
     * labels; pickup orders return the pickup label and the shown pickup address instead.
     */
    fun formatAddress(order: Order): String {
        if (order.pickupAddress == null) {
            var addressBuilder = order.districtName ?: ""
            if (order.street != null) {
                addressBuilder += ", " + getLocalizedString(R.string.history_details_street_short) + " " + order.street
            }
            if (order.home != null) {
                addressBuilder += ", " + getLocalizedString(R.string.history_details_home_short) + " " + order.home
            }
            if (order.apartment != null) {
                addressBuilder += ", " + getLocalizedString(R.string.history_details_apartment_short) + "/" +
                        getLocalizedString(R.string.history_details_office_short) + " " + order.apartment
            }
            // When districtName is null the line starts with ", ", which is stripped here; e.g. a
            // null district with a street set gives "<street label> <street>" with no leading
            // comma, and all parts null give an empty result.
            return addressBuilder.removePrefix(", ")
        }
        // Reached only when pickupAddress was non-null at the check above.
        return getLocalizedString(R.string.basket_pickup) + ": " + order.pickupAddress!!.showingPickupAddress
    }

    fun buildSections(context: Context, order: Order): Map<String, List<TitleListItem>> {
        // LinkedHashMap keeps insertion order, so sections come out in the order they are added
        // below; a key assigned twice keeps its first position but takes the later list.
        val sections = LinkedHashMap<String, List<TitleListItem>>()
        val itemsOrder: MutableList<TitleListItem> = ArrayList()
        val format: NorneNoDateFormat = NorneNoDateFormat.getDateTimeFormat()
        // Order time and status are the only rows added unconditionally, so this section always
        // has at least two rows.
        itemsOrder.add(OrderTitleModel(TextDataModelName.ORDER_TIME, R.drawable.ic_calendar,
                getLocalizedString(TextDataModelName.ORDER_TIME.hintResId),
                format.format(order.date)))
        // Copied into a local val so the null check smart-casts it for format.format; the same
        // pattern repeats for the other optional fields below.
        val datePreOrder = order.datePreOrder
        if (datePreOrder != null) {
            itemsOrder.add(OrderTitleModel(TextDataModelName.PRE_ORDER_DELIVER_TO, R.drawable.ic_calendar,
                    getLocalizedString(TextDataModelName.PRE_ORDER_DELIVER_TO.hintResId),
                    format.format(datePreOrder)))
        }
        val statusText = OrderStatusHelper.getStatusText(order.status)
        val statusColor = OrderStatusHelper.getStatusColor(context, order.status)
        // The status row carries its own color from OrderStatusHelper and an icon derived from the
        // activityField setting rather than a fixed drawable.
        itemsOrder.add(OrderTitleModel(TextDataModelName.ORDER_STATUS,
                SettingsPreferences.instance.activityField.getFilledIconRes(),
                getLocalizedString(R.string.history_details_status),
                statusText, statusColor, true))
        val change = order.change
        if (change != null) {
            itemsOrder.add(OrderTitleModel(TextDataModelName.CHANGE, R.drawable.ic_change,
                    getLocalizedString(TextDataModelName.CHANGE.hintResId), change))
        }
        val persons = order.persons
        if (persons != null) {
            itemsOrder.add(OrderTitleModel(TextDataModelName.PERSONS, R.drawable.ic_person,
                    getLocalizedString(TextDataModelName.PERSONS.hintResId), persons))
        }
        val discount = order.discount
        if (discount != null) {
            itemsOrder.add(OrderTitleModel(TextDataModelName.DISCOUNT, R.drawable.ic_credit_card,
                    getLocalizedString(TextDataModelName.DISCOUNT.hintResId), discount))
        }
        val comment = order.comment
        if (comment != null) {
            itemsOrder.add(OrderTitleModel(TextDataModelName.COMMENT, R.drawable.ic_comment,
                    getLocalizedString(TextDataModelName.COMMENT.hintResId), comment))
        }
        val postcard = order.postcard
        if (postcard != null) {
            itemsOrder.add(OrderTitleModel(TextDataModelName.POSTCARD, R.drawable.ic_postcard,
                    getLocalizedString(TextDataModelName.POSTCARD.hintResId), postcard))
        }
        val pickupAddress = order.pickupAddress
        // Pickup orders get the pickup address as a row here, and the address section further down
        // is skipped for them.
        if (pickupAddress != null) {
            itemsOrder.add(OrderTitleModel(TextDataModelName.PICKUP, R.drawable.ic_map,
                    getLocalizedString(TextDataModelName.PICKUP.hintResId),
                    pickupAddress.showingPickupAddress))
        }
        // Every section is keyed by the localized description of a PersonalFields entry.
        sections[getLocalizedString(PersonalFields.COMMON_INFORMATION.getDescription())] = itemsOrder

        // Sender rows come from name and phone; the section is added only if at least one of them
        // is non-null.
        val itemsSender: MutableList<TitleListItem> = ArrayList()
        order.name?.let {
            itemsSender.add(OrderTitleModel(TextDataModelName.SENDER_NAME,
                    R.drawable.ic_name,
                    getLocalizedString(TextDataModelName.SENDER_NAME.hintResId),
                    it))
        }

        order.phone?.let {
            itemsSender.add(OrderTitleModel(TextDataModelName.SENDER_PHONE,
                    R.drawable.ic_telephone,
                    getLocalizedString(TextDataModelName.SENDER_PHONE.hintResId),
                    it))
        }
        // A recipient section is shown only when any recipient data is present
        val isSwitchableSender = !(order.recipientName.isNullOrEmpty() && order.recipientPhone.isNullOrEmpty())
        if (itemsSender.isNotEmpty()) {
            // getDescription receives true when the order has neither a recipient name nor a
            // recipient phone, so the sender title depends on whether a recipient section follows.
            sections[getLocalizedString(PersonalFields.SENDER.getDescription(!isSwitchableSender))] = itemsSender
        }

        // The check above uses isNullOrEmpty but the rows below use only null checks, so a
        // non-empty recipient phone with an empty-string name still adds a name row with empty
        // text.
        if (isSwitchableSender) {
            val itemsRecipient: MutableList<TitleListItem> = ArrayList()
            order.recipientName?.let {
                itemsRecipient.add(OrderTitleModel(TextDataModelName.RECIPIENT_NAME,
                        R.drawable.ic_name,
                        getLocalizedString(TextDataModelName.RECIPIENT_NAME.hintResId),
                        it))
            }

            order.recipientPhone?.let {
                itemsRecipient.add(OrderTitleModel(TextDataModelName.RECIPIENT_PHONE,
                        R.drawable.ic_telephone,
                        getLocalizedString(TextDataModelName.RECIPIENT_PHONE.hintResId),
                        it))
            }
            // This section always has at least one row here, because isSwitchableSender implies
            // that at least one of the two recipient fields is non-null.
            sections[getLocalizedString(PersonalFields.RECIPIENT.getDescription())] = itemsRecipient
        }

        // Each non-null address field adds its own row, in this fixed order from zip code down to
        // apartment.
        val itemsAddress: MutableList<TitleListItem> = ArrayList()
        order.zipCode?.let {
            itemsAddress.add(OrderTitleModel(TextDataModelName.ZIP_CODE,
                    R.drawable.ic_mappin,
                    getLocalizedString(TextDataModelName.ZIP_CODE.hintResId),
                    it))
        }

        order.districtName?.let {
            itemsAddress.add(OrderTitleModel(TextDataModelName.ORDER_DISTRICT,
                    R.drawable.ic_mappin,
                    getLocalizedString(TextDataModelName.ORDER_DISTRICT.hintResId),
                    it))
        }

        order.street?.let {
            itemsAddress.add(OrderTitleModel(TextDataModelName.STREET,
                    R.drawable.ic_mappin,
                    getLocalizedString(TextDataModelName.STREET.hintResId),
                    it))
        }

        order.home?.let {
            itemsAddress.add(OrderTitleModel(TextDataModelName.HOME,
                    R.drawable.ic_mappin,
                    getLocalizedString(TextDataModelName.HOME.hintResId),
                    it))
        }

        order.housing?.let {
            itemsAddress.add(OrderTitleModel(TextDataModelName.HOUSING,
                    R.drawable.ic_mappin,
                    getLocalizedString(TextDataModelName.HOUSING.hintResId),
                    it))
        }

        order.entrance?.let {
            itemsAddress.add(OrderTitleModel(TextDataModelName.ENTRANCE,
                    R.drawable.ic_mappin,
                    getLocalizedString(TextDataModelName.ENTRANCE.hintResId),
                    it))
        }

        order.entranceCode?.let {
            itemsAddress.add(OrderTitleModel(TextDataModelName.ENTRANCE_CODE,
                    R.drawable.ic_code,
                    getLocalizedString(TextDataModelName.ENTRANCE_CODE.hintResId),
                    it))
        }

        order.floor?.let {
            itemsAddress.add(OrderTitleModel(TextDataModelName.FLOOR,
                    R.drawable.ic_floor,
                    getLocalizedString(TextDataModelName.FLOOR.hintResId),
                    it))
        }

        order.apartment?.let {
            itemsAddress.add(OrderTitleModel(TextDataModelName.APARTMENT,
                    R.drawable.ic_apartment,
                    getLocalizedString(TextDataModelName.APARTMENT.hintResId),
                    it))
        }

        val isPickupAddress = order.pickupAddress != null
        // Pickup orders skip this section even when they carry address fields, and an order with
        // no address fields adds no section at all.
        if (itemsAddress.isNotEmpty() && !isPickupAddress) {
            sections[getLocalizedString(PersonalFields.ADDRESS.getDescription())] = itemsAddress
        }

        // Basket and operation-history sections are always added last with no rows from this
        // builder, so their titles are present even when nothing else fills them.
        sections[getLocalizedString(PersonalFields.BASKET.getDescription())] = emptyList()
        sections[getLocalizedString(PersonalFields.HISTORY_OPERATION.getDescription())] = emptyList()

        return sections
    }
}
