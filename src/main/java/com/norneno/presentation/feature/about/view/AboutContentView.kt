/*
 * Shows the about screen: description, a phone number that opens the dialer, weekly hours, social
 * links, pickup addresses and a map of pickup points, each hidden when its data is empty. Child
 * views are bound in onFinishInflate, so inflation must come before any other call. The shown flag
 * makes hideLoading offer retry only when showAbout never ran. The annotated methods pass
 * lifecycle events to the MapView and run only if this view observes a lifecycle.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.maps.MapView
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.presentation.feature.about.map.PickupMarkers
import com.norneno.util.getLocalizedString
import com.norneno.util.openUrl
import com.norneno.util.setGone
import com.norneno.util.setVisible
import com.norneno.util.setVisibleOrGone
import ru.NorneNo.KazanParmezan.R
import java.text.DateFormatSymbols
import java.util.Calendar

class AboutContentView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs), AboutView {

    private lateinit var descriptionView: TextView
    private lateinit var phoneView: TextView
    private lateinit var workTimeView: TextView
    private lateinit var socialContainer: LinearLayout
    private lateinit var pickupView: TextView
    private lateinit var mapView: MapView
    private lateinit var progressView: View
    private lateinit var retryView: View

    /**
     * Set by the first showAbout and never cleared, so later loads don't bring back retry.
     */
    private var shown = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        descriptionView = findViewById(R.id.about_description)
        phoneView = findViewById(R.id.about_phone)
        workTimeView = findViewById(R.id.about_work_time)
        socialContainer = findViewById(R.id.about_social)
        pickupView = findViewById(R.id.about_pickup_addresses)
        mapView = findViewById(R.id.about_map)
        progressView = findViewById(R.id.about_progress)
        retryView = findViewById(R.id.about_retry)
    }

    override fun showAbout(about: About, phone: String?, timeList: List<TimePeriod>?, addresses: List<PickupAddress>?) {
        shown = true
        retryView.setGone()

        descriptionView.text = about.description
        setVisibleOrGone(descriptionView, !about.description.isNullOrEmpty())

        phoneView.text = phone
        setVisibleOrGone(phoneView, !phone.isNullOrEmpty())
        phoneView.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }

        // Explicit periods win when non-empty; otherwise the about data's weekly days are used,
        // and an empty result hides the view.
        val days = timeList?.takeIf { it.isNotEmpty() } ?: about.workTime?.days.orEmpty()
        workTimeView.text = days.mapIndexed { index, period -> formatDay(index, period) }.joinToString("\n")
        setVisibleOrGone(workTimeView, days.isNotEmpty())

        socialContainer.removeAllViews()
        // Entries with no URL are skipped, which keeps the !! below from throwing.
        about.socialNetworks.orEmpty().filter { !it.url.isNullOrEmpty() }.forEach { network ->
            socialContainer.addView(TextView(context).apply {
                text = network.name
                // Links copy the phone view's text color and vertical padding.
                setTextColor(phoneView.currentTextColor)
                setPadding(0, phoneView.paddingTop, 0, phoneView.paddingBottom)
                setOnClickListener { context.openUrl(network.url!!, false) }
            })
        }

        // Each line is the address name, or its showing address when the name is null.
        pickupView.text = addresses.orEmpty().joinToString("\n") { it.name ?: it.showingPickupAddress }
        setVisibleOrGone(pickupView, !addresses.isNullOrEmpty())
    }

    override fun showPickupAddresses(addresses: List<PickupAddress>?) {
        if (addresses.isNullOrEmpty()) {
            mapView.setGone()
            return
        }
        mapView.setVisible()
        mapView.getMapAsync { map ->
            map.clear()
            PickupMarkers.addMarkers(context, map, addresses)
        }
    }

    override fun setRetryAction(func: () -> Unit) {
        retryView.setOnClickListener {
            retryView.setGone()
            func()
        }
    }

    override fun showLoading() {
        retryView.setGone()
        progressView.setVisible()
    }

    override fun hideLoading() {
        progressView.setGone()
        setVisibleOrGone(retryView, !shown)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() = mapView.onCreate(null)

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() = mapView.onStart()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() = mapView.onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() = mapView.onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() = mapView.onStop()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() = mapView.onDestroy()

    private fun formatDay(index: Int, period: TimePeriod): String {
        // weekdays starts at SUNDAY = 1, so (index + 1) % 7 + 1 maps index 0 to Monday and 6 to
        // Sunday.
        val weekday = DateFormatSymbols.getInstance().weekdays[(index + 1) % 7 + Calendar.SUNDAY]
        // Day-off periods show a localized label instead of the period's own text.
        val time = if (period.isDayOff) getLocalizedString(R.string.about_day_off) else period.toString()
        return "$weekday: $time"
    }
}
