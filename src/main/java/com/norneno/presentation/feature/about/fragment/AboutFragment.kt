/*
 * Shows the "about" screen: the root view of the inflated layout acts as AboutView, and the
 * fragment fills it with the about data plus the phone, work days and pickup addresses of the
 * stored city and district. onViewCreated wires the view and reads the location, onStart either
 * reuses the last response or starts a fetch, and a successful fetch stores the response before
 * calling showAbout. Pickup addresses reach the view through a delayed Handler post, which
 * onDestroyView cancels before dropping the view reference.
 */
package com.norneno.presentation.feature.about.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.location.LocationPreferences
import com.norneno.data.ws.event.AboutResponse
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.command.GetAboutCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.about.view.AboutView
import javax.inject.Inject
import ru.NorneNo.KazanParmezan.R

class AboutFragment : BaseMainFragment() {

    @Inject
    lateinit var getAboutCommand: GetAboutCommand

    /**
     * Created on the thread that builds the fragment, so posted runnables run on that thread's
     * looper.
     */
    private val handler: Handler = Handler()
    /**
     * Holds only the most recently posted pickup runnable, so onDestroyView can cancel it.
     */
    private var delayedRunnable: Runnable? = null

    /**
     * Kept across view recreation, so returning to this fragment shows stored data instead of
     * fetching again.
     */
    private var aboutResponse: AboutResponse? = null
    private var city: City? = null
    private var district: District? = null
    private var aboutView: AboutView? = null

    override fun resolveTitle(context: Context) = R.string.title_about

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the layout's root view to implement AboutView, or it throws
        // ClassCastException.
        aboutView = view as AboutView
        // Retry passes false, so a retry skips the cache, while the first load in onStart uses the
        // default of true.
        aboutView?.setRetryAction { fetchAbout(false) }
        aboutView?.let { observer -> lifecycle.addObserver(observer) }

        district = LocationPreferences.district
        city = LocationPreferences.city
        // Either value missing is treated as unusable location state, and the app is restarted
        // instead of showing a partial screen.
        if (district == null || city == null) {
            restartApplication()
        }
    }

    override fun onStart() {
        super.onStart()
        val response = aboutResponse
        // With no stored response, nothing is shown until fetchAbout's success callback delivers
        // one.
        if (response == null) {
            fetchAbout()
        } else {
            showAbout(response.about)
        }
    }

    override fun onReady() {
        aboutView?.showLoading()
    }

    private fun fetchAbout(useCache: Boolean = true) {
        // The callback gets the loading flag and the view, and its success lambda both caches the
        // result and renders it.
        val callback = ActivityResultCallback<AboutResponse>(baseActivity)
        callback.setLoading(true)
        callback.setView(aboutView)
        callback.setOnSuccess { result ->
            aboutResponse = result
            showAbout(result.about)
        }
        norneNoController.execute(getAboutCommand, callback, useCache)
    }

    private fun showAbout(about: About?) {
        if (about == null) {
            // A null payload is logged rather than thrown, so the screen stays as it was.
            CrashReporter.logException(IllegalArgumentException("About is null"))
        } else {
            // District and city may be null here, and the view then receives null phone, work time
            // and addresses.
            aboutView?.showAbout(about, district?.phone, district?.workTime?.daysGlued, city?.pickupAddresses)
            showPickupAddresses(city?.pickupAddresses)
        }
    }

    private fun showPickupAddresses(addresses: List<PickupAddress>?) {
        delayedRunnable = Runnable { aboutView?.showPickupAddresses(addresses) }
        // Pickup addresses are shown after a short delay
        handler.postDelayed(delayedRunnable, 300L)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling first stops a pending post from calling showPickupAddresses on a view that is
        // about to be released.
        delayedRunnable?.let { handler.removeCallbacks(it) }

        aboutView?.hideLoading()
        aboutView?.let { observer -> lifecycle.removeObserver(observer) }
        // Clearing the reference makes later callbacks no-ops through the safe calls on aboutView.
        aboutView = null
    }

    companion object {
        fun newInstance() = AboutFragment()
    }
}
