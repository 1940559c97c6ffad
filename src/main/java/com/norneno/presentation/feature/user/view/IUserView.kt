/*
 * Contract for the user profile screen: loading state, listener slots for name change, refresh and
 * logout, and updates for client data and birthday.
 */
package com.norneno.presentation.feature.user.view

import android.view.MenuItem
import com.norneno.data.dto.Client
import com.norneno.presentation.base.view.LoadingView

interface IUserView : LoadingView {

    var onNameChangedListener: ((String, String?) -> Unit)?

    var onRefreshListener: (() -> Unit)?

    var onLogoutListener: (() -> Unit)?

    fun showUser(client: Client?)

    fun onBirthdayUpdated()

    fun setEditDoneItem(item: MenuItem)
}
