/*
 * Base fragment that injects its dependencies from the application's component before creation,
 * registers with the EventBus between onStart and onStop, and turns launch failures for intents
 * with no handling app into a logged error and a toast. On every resume it checks whether the
 * stored locations are outdated. If they are, it restarts the app by finishing the host activity,
 * resetting all settings through the DataFacade and opening LocationActivity. Subclasses must
 * assign norneNoController in inject, because onStop and restartApplication read it.
 */
package com.norneno.presentation.base.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.widget.Toast
import com.norneno.event.EventBus
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.Basket
import com.norneno.domain.Globals
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.facade.DataFacade
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.util.showToast
import ru.NorneNo.KazanParmezan.R

/**
 * Contains base interactions required by almost all the fragments
 */
abstract class BaseFragment : Fragment() {

    lateinit var norneNoController: DataFacade
    lateinit var basket: Basket

    protected abstract fun inject(injector: ActivityInjector)

    /**
     * Injection happens before super.onCreate so the lateinit fields are filled before later
     * lifecycle steps run. The cast throws if the fragment has no activity or the application is
     * not a Globals.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val globals = activity?.application as Globals
        inject(globals.appComponent)

        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        EventBus.register(this)
    }

    override fun onStop() {
        norneNoController.clearMemoryCache()

        // Unregisters on every stop, matching the registration in onStart, so events reach the
        // fragment only while it is started.
        EventBus.unregister(this)

        super.onStop()
    }

    override fun startActivity(intent: Intent) {
        try {
            super.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CrashReporter.logException(e)
            showToast(R.string.error_not_found_application, Toast.LENGTH_SHORT)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            super.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            CrashReporter.logException(e)
            showToast(R.string.error_not_found_application, Toast.LENGTH_SHORT)
        }
    }

    override fun onResume() {
        super.onResume()

        restartIfLocationsOutdated()
    }

    /**
     * Restarts the application when the stored locations are outdated.
     */
    private fun restartIfLocationsOutdated() {
        if (SettingsPreferences.instance.isLocationsOutdated) {
            showToast(R.string.error_old_locations, Toast.LENGTH_LONG)
            restartApplication()
        }
    }

    protected fun restartApplication() {
        val chainId = LocationPreferences.instance.getChainId()
        val branchId = LocationPreferences.instance.branchId
        val districtId = LocationPreferences.instance.districtId
        // The exception is only logged, not thrown, to record which chain, branch and district
        // were stored at the moment of restart.
        CrashReporter.logException(IllegalArgumentException("RestartApplication chainId = $chainId branchId = $branchId districtId = $districtId "))

        baseActivity.finish()
        norneNoController.resetAllSettings()
        LocationActivity.start(context)
    }

    override fun getContext(): Context {
        // Throws instead of returning null, so callers such as restartApplication get a non-null
        // Context.
        return super.getContext() ?: throw IllegalArgumentException("Context must not be null")
    }

    /**
     * Throws both when the fragment is detached and when the host is not a BaseActivity.
     */
    val baseActivity: BaseActivity
        get() = (activity as? BaseActivity) ?: throw IllegalArgumentException("Activity must not be null")
}
