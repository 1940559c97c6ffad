package com.norneno.presentation.base.fragment

import android.content.Context
import com.norneno.presentation.feature.main.MainNavigator
import com.norneno.presentation.feature.main.Refreshable

abstract class BaseMainFragment : BaseFragment() {

    private var mainListener: MainNavigator? = null
    private var navigationListener: Refreshable? = null

    abstract fun resolveStyle(context: Context): Int

    open fun onReady() {}

    protected fun getMainListener() = mainListener

    protected fun getNavigationListener() = navigationListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        mainListener = context as? MainNavigator
        navigationListener = context as? Refreshable
    }

    override fun onDetach() {
        super.onDetach()

        mainListener = null
        navigationListener = null
    }
}
