/*
 * Base for main-screen fragments that keeps the host as a MainNavigator and a Refreshable while
 * attached. Each is null if the host does not implement that interface, and both are cleared on
 * detach so no host reference outlives the attachment.
 */
package com.norneno.presentation.base.fragment

import android.content.Context
import com.norneno.presentation.feature.main.MainNavigator
import com.norneno.presentation.feature.main.Refreshable

abstract class BaseMainFragment : BaseFragment() {

    protected var mainNavigator: MainNavigator? = null
        private set
    protected var navigationListener: Refreshable? = null
        private set

    abstract fun resolveTitle(context: Context): Int

    open fun onReady() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)

        mainNavigator = context as? MainNavigator
        navigationListener = context as? Refreshable
    }

    override fun onDetach() {
        super.onDetach()

        mainNavigator = null
        navigationListener = null
    }
}
