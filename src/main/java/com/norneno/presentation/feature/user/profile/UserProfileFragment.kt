/*
 * Shows the signed-in user's profile and lets the user edit it, refresh it or sign out.
 * onViewCreated looks up the IUserView in the inflated layout, stores it in userView and binds its
 * three listeners to loadProfile, updateClient and logout before the first load. Each of those
 * methods builds a command and an ActivityResultCallback that is bound to userView. It then hands
 * both to norneNoController, and the callback's error and success handlers drive dialogs,
 * navigation and view updates. The options menu's edit/done item is passed to the same view.
 */
package com.norneno.presentation.feature.user.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.ClientResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.ClientInfoCommand
import com.norneno.domain.command.SignOutCommand
import com.norneno.domain.command.UpdateClientCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.domain.exception.UpdateBirthdayException
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.user.view.IUserView
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R

/**
 * Built through newInstance; its dependencies come from the ActivityInjector passed to inject.
 */
class UserProfileFragment : BaseMainFragment() {

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    companion object {

        fun newInstance() = UserProfileFragment()

    }

    /**
     * Null until onViewCreated runs; every later use goes through a safe call, so work triggered
     * while it is null does nothing to the view.
     */
    private var userView: IUserView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called and the view would never receive
        // its edit/done item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        userView = view.findViewById<View>(R.id.userView) as IUserView
        userView?.onNameChangedListener = { name: String, birthday: String? -> updateClient(name, birthday) }
        userView?.onRefreshListener = { loadProfile(false) }
        userView?.onLogoutListener = { logout() }
        loadProfile()
    }

    /**
     * The first load from onViewCreated uses the default useCache = true, while the refresh
     * listener passes false. The flag goes straight to execute as its third argument.
     */
    private fun loadProfile(useCache: Boolean = true) {
        val command = ClientInfoCommand(context)
        val callback = ActivityResultCallback<ClientResponse>(baseActivity)
        callback.setView(userView)
        callback.setLoading(true)
        // A missing session switches the main navigator to the MENU item, and no internet shows a
        // dialog; any other exception is ignored here.
        callback.setOnError {
            when (it) {
                is SessionNotFountException -> mainNavigator?.setCurrentItem(MenuTypeItem.MENU)
                is NoInternetException -> showDialog(R.string.client_error_update) { addOkButton {} }
            }
        }
        callback.setOnSuccess {
            navigationListener?.refresh()
            userView?.showUser(it.data)
        }
        norneNoController.execute(command, callback, useCache)
    }

    private fun updateClient(name: String, birthday: String?) {
        val command = UpdateClientCommand(context, name, birthday)
        val callback = ActivityResultCallback<ClientResponse>(baseActivity)
        callback.setView(userView)
        // hideProgress runs after the when block for every error, including exception types the
        // when block does not match.
        callback.setOnError {
            when (it) {
                is UpdateBirthdayException -> showDialog(R.string.general_error_birthday) { addOkButton {} }
                is NoInternetException -> showDialog(R.string.client_error_update) { addOkButton {} }
                is SessionNotFountException -> mainNavigator?.setCurrentItem(MenuTypeItem.MENU)
            }
            userView?.hideProgress()
        }
        callback.setOnSuccess {
            navigationListener?.refresh()
            userView?.onBirthdayUpdated()
            showDialog(R.string.client_updated) { addOkButton {} }
        }
        norneNoController.execute(command, callback)
    }

    private fun logout() {
        val command = SignOutCommand(context)
        val callback = ActivityResultCallback<ClientResponse>(baseActivity)
        callback.setView(userView)
        // On failure the session id is also cleared locally, so the user ends up signed out
        // whether or not the server call succeeded.
        callback.setOnError {
            norneNoController.clearCache(true)
            UserPreferences.instance.sessionId = null
            navigationListener?.refresh()
            // Both handlers switch to MENU and then to PROFILE, so the navigator finishes on the
            // PROFILE item.
            mainNavigator?.setCurrentItem(MenuTypeItem.MENU, true)
            mainNavigator?.setCurrentItem(MenuTypeItem.PROFILE, true)
        }
        callback.setOnSuccess {
            norneNoController.clearCache(true)
            navigationListener?.refresh()
            mainNavigator?.setCurrentItem(MenuTypeItem.MENU, true)
            mainNavigator?.setCurrentItem(MenuTypeItem.PROFILE, true)
        }
        norneNoController.execute(command, callback)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.edit_done, menu)
        // If the menu is built while userView is still null, the item is not handed over.
        userView?.setEditDoneItem(menu.findItem(R.id.action_edit_done))
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun resolveTitle(context: Context): Int = R.string.client_title

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
