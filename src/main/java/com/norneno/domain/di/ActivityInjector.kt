/*
 * Declares one inject overload per type that takes part in dependency injection. The targets are
 * the Globals object, activities, fragments, two custom views, an error handler and an app widget.
 * Each target passes itself to the overload for its own type. The interface holds no state and
 * requires no call order.
 */
package com.norneno.domain.di

import com.norneno.domain.Globals
import com.norneno.domain.di.injectors.ErrorHandler
import com.norneno.presentation.feature.about.fragment.AboutFragment
import com.norneno.presentation.feature.address.activity.AddressDetailsActivity
import com.norneno.presentation.feature.address.activity.AddressListActivity
import com.norneno.presentation.feature.auth.activity.AuthCodeActivity
import com.norneno.presentation.feature.auth.activity.LoginActivity
import com.norneno.presentation.feature.basket.checkout.BasketFragment
import com.norneno.presentation.feature.bonus.activity.BonusesActivity
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity
import com.norneno.presentation.feature.feedback.fragment.FeedbackFragment
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity
import com.norneno.presentation.feature.history.details.HistoryFragment
import com.norneno.presentation.feature.history.details.OrderDetailsFragment
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.locations.activity.LocationListActivity
import com.norneno.presentation.feature.locations.view.LocationView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.fragment.MainFragment
import com.norneno.presentation.feature.menu.screen.MenuFragment
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity
import com.norneno.presentation.feature.notification.fragment.NotificationFragment
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity
import com.norneno.presentation.feature.personalinfo.activity.PickupAddressActivity
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoContentView
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import com.norneno.presentation.feature.settings.SettingsFragment
import com.norneno.presentation.feature.support.SupportChatFragment
import com.norneno.presentation.feature.user.profile.UserProfileFragment
import com.norneno.presentation.feature.webpayment.activity.WebPaymentActivity
import com.norneno.presentation.feature.widget.TimeOrderAppWidget

/**
 * Overloads are picked at compile time from the argument's static type. A new screen therefore
 * needs its own method here. Without one, its call either fails to compile or resolves to the
 * overload of a supertype that is listed.
 */
interface ActivityInjector {
    /**
     * Globals is the only target from the domain package itself. All the others come from
     * presentation or di.injectors.
     */
    fun inject(target: Globals)

    fun inject(target: DeveloperSettingsActivity)

    fun inject(target: LoginActivity)

    fun inject(target: MainActivity)

    fun inject(target: WebPaymentActivity)

    fun inject(target: AboutFragment)

    fun inject(target: BasketFragment)

    fun inject(target: FeedbackFragment)

    fun inject(target: HistoryFragment)

    fun inject(target: MenuFragment)

    fun inject(target: NotificationFragment)

    fun inject(target: OrderDetailsFragment)

    fun inject(target: SalesFragment)

    fun inject(target: SettingsFragment)

    fun inject(target: HistoryOrderDetailsActivity)

    fun inject(target: MainFragment)

    fun inject(target: AddressListActivity)

    fun inject(target: AddressDetailsActivity)

    fun inject(target: UserProfileFragment)

    fun inject(target: PersonalInfoActivity)

    fun inject(target: AuthCodeActivity)

    fun inject(target: SupportChatFragment)

    fun inject(target: LocationListActivity)

    fun inject(target: LocationActivity)

    fun inject(target: BonusesActivity)

    fun inject(target: PickupAddressActivity)

    /**
     * ErrorHandler lives in di.injectors rather than among the screens, but it is injected through
     * the same interface.
     */
    fun inject(target: ErrorHandler)

    /**
     * LocationView and PersonalInfoContentView are view classes, not activities or fragments.
     */
    fun inject(target: LocationView)

    fun inject(target: ModifiersActivity)

    fun inject(target: PersonalInfoContentView)

    /**
     * TimeOrderAppWidget is the only app widget among the targets.
     */
    fun inject(target: TimeOrderAppWidget)
}
