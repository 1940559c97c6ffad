/*
 * Builds the ordered list of side-menu entries shown to the user, in the order the entries are
 * added. Profile, menu, sales, basket, order history, notifications and about are always added.
 * Location, reviews, chat and phone appear only when the district, settings or device allow them.
 * Titles come from string resources via getLocalizedString, and the menu entry's title and icon
 * depend on the stored activity field.
 */
package com.norneno.domain.cart

import android.content.Context
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.LeftMenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.location.SettingsPreferences
import com.norneno.util.canMakeCall
import com.norneno.util.getLocalizedString
import com.norneno.util.getSideIconRes
import com.norneno.util.getTitleRes
import ru.NorneNo.KazanParmezan.R

class LeftMenuBuilder(private val context: Context) {

    fun buildMenu(
        regionalSettings: RegionalSettings,
        selectedDistrict: District?,
        showUnderline: Boolean
    ): List<LeftMenuItem> {
        val items = ArrayList<LeftMenuItem>()

        items.add(LeftMenuItem(MenuTypeItem.PROFILE, getLocalizedString(R.string.side_profile), R.drawable.ic_profile))

        // Without a chosen district both the location entry and the phone entry further down are
        // skipped.
        if (selectedDistrict != null) {
            items.add(LeftMenuItem(MenuTypeItem.LOCATION, selectedDistrict.name, R.drawable.side_geolocation))
        }

        // The title and icon follow SettingsPreferences.activityField, so this entry changes with
        // the kind of business.
        items.add(
            LeftMenuItem(
                MenuTypeItem.MENU,
                getLocalizedString(SettingsPreferences.instance.activityField.getTitleRes()),
                getSideIconRes(SettingsPreferences.instance.activityField)
            )
        )
        items.add(LeftMenuItem(MenuTypeItem.SALE, getLocalizedString(R.string.title_sales), R.drawable.side_sale))
        // The basket uses its own LeftMenuBasketItem type and takes no MenuTypeItem argument.
        items.add(LeftMenuBasketItem(getLocalizedString(R.string.title_basket), R.drawable.side_cart_vec))
        items.add(LeftMenuItem(MenuTypeItem.ORDER_HISTORY, getLocalizedString(R.string.title_order_history), R.drawable.side_history))

        // regionalSettings.info must be non-null here, or the !! throws.
        if (regionalSettings.info!!.isSupportFeedback) {
            items.add(LeftMenuItem(MenuTypeItem.REVIEWS, getLocalizedString(R.string.title_reviews), R.drawable.side_feedback))
        }

        val chat = regionalSettings.chat
        // Only an exact match with "jivosite" adds the chat entry; a null chat or any other name
        // skips it.
        if (chat?.name == "jivosite") {
            items.add(LeftMenuItem(MenuTypeItem.CHAT, getLocalizedString(R.string.support_chat), R.drawable.ic_chat))
        }

        items.add(LeftMenuItem(MenuTypeItem.NOTIFICATION, getLocalizedString(R.string.title_notifications), R.drawable.side_notification))
        items.add(LeftMenuItem(MenuTypeItem.ABOUT, getLocalizedString(R.string.title_about), R.drawable.side_about))

        // Needs both a non-empty district phone and a device that passes canMakeCall.
        if (selectedDistrict?.phone?.isNotEmpty() == true && context.canMakeCall()) {
            items.add(LeftMenuItem(MenuTypeItem.PHONE, getLocalizedString(R.string.title_call_us), R.drawable.side_call))
        }

        // When the flag is true, isBold is set on every entry already added, not just one of them.
        if (showUnderline) {
            items.forEach { it.isBold = true }
        }

        return items
    }
}
