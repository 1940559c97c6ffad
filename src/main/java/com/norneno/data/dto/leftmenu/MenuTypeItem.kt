/*
 * Lists the kinds of side-menu entries and maps each kind to a tag string taken from the screen
 * class it opens. Eleven kinds have their own screen class, while HEADER, LOCATION and PHONE share
 * the main fragment's tag. The tag is computed on each read and is not stored.
 */
package com.norneno.data.dto.leftmenu

import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity
import com.norneno.presentation.feature.about.fragment.AboutFragment
import com.norneno.presentation.feature.basket.checkout.BasketFragment
import com.norneno.presentation.feature.feedback.fragment.FeedbackFragment
import com.norneno.presentation.feature.history.details.HistoryFragment
import com.norneno.presentation.feature.main.fragment.MainFragment
import com.norneno.presentation.feature.menu.screen.MenuFragment
import com.norneno.presentation.feature.notification.fragment.NotificationFragment
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import com.norneno.presentation.feature.settings.SettingsFragment
import com.norneno.presentation.feature.support.SupportChatFragment
import com.norneno.presentation.feature.user.profile.UserProfileFragment

import java.io.Serializable

enum class MenuTypeItem : Serializable {
    HEADER,
    PROFILE,
    MENU,
    SALE,
    REVIEWS,
    NOTIFICATION,
    ORDER_HISTORY,
    BASKET,
    CHAT,
    ABOUT,
    DEVELOPER_SETTINGS,
    LOCATION,
    PHONE,
    SETTINGS;

    /**
     * Because + binds tighter than ?:, each branch yields the class's package name and uses the
     * simple name only when the package is null. For MENU the tag is
     * com.norneno.presentation.feature.menu.screen. If the simple name were also null, the
     * concatenation would give the text "null".
     */
    val fragmentTag: String
        get() = when(this){
            // Two screens in one package would get the same tag, and each class here sits in a
            // different package.
            PROFILE -> UserProfileFragment::class.java.`package`?.name
                    ?: "" + UserProfileFragment::class.simpleName
            MENU -> MenuFragment::class.java.`package`?.name
                    ?: "" + MenuFragment::class.simpleName
            SALE -> SalesFragment::class.java.`package`?.name
                    ?: "" + SalesFragment::class.simpleName
            REVIEWS -> FeedbackFragment::class.java.`package`?.name
                    ?: "" + FeedbackFragment::class.simpleName
            NOTIFICATION -> NotificationFragment::class.java.`package`?.name
                    ?: "" + NotificationFragment::class.simpleName
            ORDER_HISTORY -> HistoryFragment::class.java.`package`?.name
                    ?: "" + HistoryFragment::class.simpleName
            CHAT -> SupportChatFragment::class.java.`package`?.name
                    ?: "" + SupportChatFragment::class.simpleName
            BASKET -> BasketFragment::class.java.`package`?.name
                    ?: "" + BasketFragment::class.simpleName
            ABOUT -> AboutFragment::class.java.`package`?.name
                    ?: "" + AboutFragment::class.simpleName
            // This kind maps to an activity class rather than a fragment, but its tag is built the
            // same way.
            DEVELOPER_SETTINGS -> DeveloperSettingsActivity::class.java.`package`?.name
                    ?: "" + DeveloperSettingsActivity::class.simpleName
            SETTINGS -> SettingsFragment::class.java.`package`?.name
                    ?: "" + SettingsFragment::class.simpleName
            // HEADER, LOCATION and PHONE fall back to the main fragment
            else -> MainFragment::class.java.`package`?.name
                    ?: "" + MainFragment::class.simpleName
        }
}
