/*
 * Shows pickup addresses both as a list and, when at least one address has coordinates, as markers
 * on a Google map. Picking a list row or a marker's info window passes that address to
 * selectAddressListener. setAddresses drives both parts: updateMap either hides the map or sizes
 * it and then configures it asynchronously, while bindAddressList fills the adapter.
 * Location-permission listeners are registered during construction, and the map's own location
 * layer is enabled once permission is granted. The map view's lifecycle calls come from a host
 * lifecycle through onAnyLifecycleEvent.
 */
package com.norneno.presentation.feature.personalinfo.view

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.request.PermissionRequest
import com.norneno.data.dto.PickupAddress
import com.norneno.data.location.ThemePreferences
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addCancelButton
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.feature.about.map.PickupMarkers
import com.norneno.presentation.feature.personalinfo.adapter.PickupAddressAdapter
import com.norneno.util.getLocalizedString
import com.norneno.util.openAppSettings
import com.norneno.util.setGone
import com.norneno.util.setVisible
import com.norneno.util.showDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import kotlinx.android.synthetic.main.custom_dialog_pickup_addresses.view.*
import ru.NorneNo.KazanParmezan.R

class PickupAddressPersonalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {
    /**
     * Set only by the ON_CREATE lifecycle branch, so that branch does not create the map view a
     * second time.
     */
    private var mapCreated = false
    /**
     * Stays null until getMapAsync delivers the map, so enableMyLocation uses null-safe calls on
     * it.
     */
    private var googleMap: GoogleMap? = null
    var selectAddressListener: ((pickupAddress: PickupAddress) -> Unit)? = null
    /**
     * Starts at -1, which matches no Configuration orientation value, so the first updateMapHeight
     * call always applies a height.
     */
    private var lastOrientation: Int = -1
    /**
     * Markers from the previous setupMap call, kept so they can be removed before the markers are
     * rebuilt.
     */
    private var markers: List<Marker> = emptyList()

    private val listAdapter: PickupAddressAdapter by lazy { PickupAddressAdapter() }

    /**
     * The unchecked cast means this view must be hosted by a BaseActivity once the request is
     * first used; any other context throws ClassCastException.
     */
    private val locationPermissionRequest: PermissionRequest by lazy {
        (context as BaseActivity).permissionsBuilder(ACCESS_FINE_LOCATION)
                .build()
    }

    init {
        inflate(context, R.layout.custom_dialog_pickup_addresses, this)

        pickupAddressesList.adapter = listAdapter
        pickupAddressesList.layoutManager = LinearLayoutManager(context)

        pickupAddressesToolbar.setNavigationOnClickListener {
            (context as? BaseActivity)?.finishWithFirstUserResult()
        }

        // Listeners are attached here, before the request can be sent from the my-location button
        // or rationale dialog.
        requestLocationPermission()
    }

    /**
     * The map is updated before the list. Calling this again replaces both the list items and the
     * map markers.
     */
    fun setAddresses(pickupAddresses: List<PickupAddress>) {
        updateMap(pickupAddresses)
        bindAddressList(pickupAddresses)
    }

    private fun bindAddressList(pickupAddresses: List<PickupAddress>) {
        listAdapter.setOnAddressClick { address -> selectAddressListener?.invoke(address) }
        listAdapter.setItems(pickupAddresses)
    }

    fun setDeliveryManager(deliveryManager: DeliveryAvailability) {
        listAdapter.schedule = deliveryManager
    }

    private fun updateMap(pickupAddresses: List<PickupAddress>) {
        if (!mapCreated) {
            pickupAddressesMap.onCreate(null)
        }

        // An address counts only if both coordinates are non-null and non-zero. For example,
        // latitude 10f with longitude 0f does not count.
        val hasLocation = pickupAddresses.any {
            it.latitude != null &&
                    it.latitude != 0f &&
                    it.longitude != null &&
                    it.longitude != 0f
        }

        if (!hasLocation) {
            pickupAddressesMap.setGone()
            return
        }

        // Passes the current orientation. The height is recomputed only when the orientation
        // differs from the last one applied.
        updateMapHeight(context.resources.configuration.orientation)

        // Posting defers the map request to the view's message queue. setupMap then runs whenever
        // the map is ready, using the list captured in this call.
        pickupAddressesMap.post {
            pickupAddressesMap.getMapAsync { googleMap ->
                this.googleMap = googleMap
                setupMap(googleMap, pickupAddresses)
            }
        }
    }

    private fun setupMap(googleMap: GoogleMap, pickupAddresses: List<PickupAddress>) {
        googleMap.apply {

            val settings = uiSettings
            settings.setMapToolbarEnabled(false)
            setBuildingsEnabled(true)

            setMapStyle(MapStyleOptions(ThemePreferences.getMapThemeStyleJson()))

            // Without this removal, every setAddresses call would stack a new set of markers on
            // top of the old ones.
            markers.forEach { it.remove() }
            markers = PickupMarkers.addMarkers(
                    context, googleMap, pickupAddresses,
                    getLocalizedString(R.string.personal_info_address_pickup)
            )

            // Tapping a marker selects the pickup address whose id is stored in the marker tag
            setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener { marker ->
                marker.hideInfoWindow()
                val id = marker.tag
                // A tag that is not an Int matches no address, so the click does nothing.
                pickupAddresses
                        .firstOrNull { id is Int && it.id == id }
                        ?.let {
                            selectAddressListener?.invoke(it)
                        }
            })
        }

        // Permission is checked each time the map is set up, so a grant that arrived before the
        // map existed is still applied here.
        val hasLocationPermission = ContextCompat.checkSelfPermission(
                context, ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasLocationPermission) {
            pickupAddressesMyLocation.setVisible()
            pickupAddressesMyLocation.setOnClickListener {
                locationPermissionRequest.send()
            }
        } else {
            enableMyLocation()
        }

    }

    /**
     * Denial, permanent denial and cancelling the rationale all lead to the app-settings dialog.
     * Confirming the rationale continues the pending request through the nonce.
     */
    private fun requestLocationPermission() {
        locationPermissionRequest.listeners {
            onAccepted { enableMyLocation() }
            onDenied { showLocationSettingsDialog() }
            onPermanentlyDenied { showLocationSettingsDialog() }
            onShouldShowRationale { _, permissionNonce ->
                context.showDialog(R.string.permission_access_location) {
                    addOkButton { permissionNonce.use() }
                    addCancelButton { showLocationSettingsDialog() }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun enableMyLocation() {
        // If the map is not ready yet, only this button is hidden. The location layer is turned on
        // later, when setupMap finds the permission granted.
        pickupAddressesMyLocation.setGone()

        googleMap?.isMyLocationEnabled = true
        googleMap?.uiSettings?.setMyLocationButtonEnabled(true)
    }

    private fun showLocationSettingsDialog() {
        context.showDialog(R.string.permission_access_location_settings) {
            addOkButton { context.openAppSettings() }
            addCancelButton {}
        }
    }

    /**
     * A null orientation leaves the height unchanged.
     */
    private fun updateMapHeight(orientation: Int?) {
        if (orientation == null || lastOrientation == orientation) {
            return
        }

        // If the map's params are not LinearLayout params, no height is set, but the orientation
        // is still recorded.
        val params = pickupAddressesMap.layoutParams as? LinearLayout.LayoutParams
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay
                .getMetrics(metrics)
        // For example, a 1920-pixel-high display gives 1920 / 2.4 = 800 pixels for the map.
        val height = metrics.heightPixels / MAP_HEIGHT_FRACTION
        params?.height = height.toInt()
        lastOrientation = orientation
    }

    /**
     * Takes effect only while this view is registered as an observer of a lifecycle. It forwards
     * each lifecycle event to the map view so the map follows the host's state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAnyLifecycleEvent(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                if (mapCreated) return

                pickupAddressesMap.onCreate(null)
                mapCreated = true
            }
            Lifecycle.Event.ON_START -> {
                pickupAddressesMap.onStart()
            }
            Lifecycle.Event.ON_RESUME -> {
                pickupAddressesMap.onResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                pickupAddressesMap.onPause()
            }
            Lifecycle.Event.ON_STOP -> {
                pickupAddressesMap.onStop()
            }
            Lifecycle.Event.ON_DESTROY -> {
                pickupAddressesMap.onDestroy()
            }
            else -> {
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Called with the new configuration so the map height tracks rotation. A null
        // configuration makes no change.
        updateMapHeight(newConfig?.orientation)
    }

    companion object {
        private const val MAP_HEIGHT_FRACTION: Double = 2.4
    }
}
