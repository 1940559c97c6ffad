/*
 * Shows the location picker, unless a delivery location is already stored; in that case it
 * refreshes data and forwards straight to the main screen. The embedded location view reports the
 * user's choice, and the resulting view state decides the next step: reset settings and
 * re-register, clear the cache, or just open the main screen. Location loading and registration
 * both run through the shared controller, with callbacks bound to this activity and the location
 * view. Every successful path ends by starting MainActivity and finishing this task's activities.
 */
package com.norneno.presentation.feature.locations.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.norneno.analytics.tracking.ShortCutTracker
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.LocationViewState.CHANGED_CITY
import com.norneno.data.dto.locations.LocationViewState.CHANGED_COUNTY
import com.norneno.data.dto.locations.LocationViewState.CHANGED_DISTRICT
import com.norneno.data.dto.locations.LocationViewState.CHANGED_NOTHING
import com.norneno.data.dto.locations.LocationViewState.FIRST_START
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.CountryListResponse
import com.norneno.data.ws.event.RegistrationResponse
import com.norneno.data.ws.services.WsService
import com.norneno.domain.Basket
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.LocationsCommand
import com.norneno.domain.command.RegistrationCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.presentation.base.activity.BaseResultActivity
import com.norneno.presentation.base.dialog.addButtonWithTitle
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.feature.locations.view.ILocationView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.util.findActivityViewLazy
import com.norneno.util.getLocalizedString
import com.norneno.util.getThemeColor
import com.norneno.util.loadTintedDrawable
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R
import javax.inject.Inject

class LocationActivity : BaseResultActivity() {

    companion object {

        private const val EXTRA_REDIRECT_MENU_ITEM = "EXTRA_REDIRECT_MENU_ITEM"

        private const val EXTRA_CHANGE_LOCATION = "EXTRA_CHANGE_LOCATION"

        private const val EXTRA_TYPE_ITEM = "EXTRA_TYPE_ITEM"

        private const val EXTRA_IS_SHORT_CUT = "EXTRA_IS_SHORT_CUT"

        /**
         * Starts the picker as the root of a fresh task, clearing the task first. No
         * change-location extra is set, so onCreate reads its default of true and may skip the
         * picker when a delivery location is saved.
         */
        fun start(context: Context) {
            val intent = Intent(context, LocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        /**
         * Opens the picker on top of the current task. With the default changeLocation of false,
         * the stored-location shortcut in onCreate is bypassed, so the picker is shown and
         * menuTypeItem is kept as the redirect target.
         */
        fun startWithMenuItem(
                context: Context,
                menuTypeItem: MenuTypeItem = MenuTypeItem.MENU,
                changeLocation: Boolean = false
        ) {
            val intent = Intent(context, LocationActivity::class.java)
            intent.putExtra(EXTRA_CHANGE_LOCATION, changeLocation)
            intent.putExtra(EXTRA_REDIRECT_MENU_ITEM, menuTypeItem)
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var basket: Basket
    @Inject
    lateinit var updateDataService: WsService

    private val locationView by findActivityViewLazy<ILocationView>(R.id.location_view)
    private val toolbar by findActivityViewLazy<Toolbar>(R.id.choose_location_toolbar)

    /**
     * Null means the country list has not been received yet, which makes onStart request it.
     */
    private var locationData: CountryListResponse? = null
    /**
     * Set by the first county or city change so the settings reset runs once; it also makes back
     * navigation finish the activities below this one.
     */
    private var locationsChanged = false
    private var zone: String? = null
    private var chainId: Int? = null
    private var changeLocation: Boolean = false
    private var redirectMenuItem: MenuTypeItem? = null
    /**
     * Stops registerApp from running once set; it is cleared at the start of each confirmation.
     */
    private var sessionExpired = false

    fun setLocationData(data: CountryListResponse?) {
        this.locationData = data
    }

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Remember the location that was selected before this screen was opened
        zone = LocationPreferences.instance.getCountry()?.zone
        chainId = LocationPreferences.instance.getCity()?.chainId

        redirectMenuItem = intent.getSerializableExtra(EXTRA_REDIRECT_MENU_ITEM) as? MenuTypeItem
        // A missing extra defaults to true, so launches through start take the stored-location
        // shortcut.
        changeLocation = intent.getBooleanExtra(EXTRA_CHANGE_LOCATION, true)
        // When the shortcut fires, the method returns before any layout is set or the view and
        // toolbar are touched.
        if (changeLocation && handleExistingSession()) {
            return
        }
        setContentView(R.layout.activity_choose_location)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        setupToolbar(toolbar)
        updateNavigationIcon()
        with(locationView) {
            attach(this@LocationActivity)
            setOnChooseLocation { chooseLocationFlow() }
            setOnShowMessage {
                this@LocationActivity.showDialog(it, false) {
                    addOkButton {
                    }
                }
            }
            setOnReloadLocations { loadLocations(false) }
        }
    }

    /**
     * Returns true after triggering a data update and forwarding to the main screen; the caller
     * must then abandon its own setup.
     */
    private fun handleExistingSession(): Boolean {
        if (LocationPreferences.instance.hasDeliveryLocation()) {
            updateDataService.updateData()
            openMainScreen(redirectMenuItem)
            return true
        }
        return false
    }

    /**
     * The target is chosen in order: the given item, then the item named by EXTRA_TYPE_ITEM, then
     * MainActivity's default. finishAffinity then removes this activity and those below it in the
     * task.
     */
    private fun openMainScreen(item: MenuTypeItem? = null) {
        val menuItem = item
                ?: if (intent.hasExtra(EXTRA_TYPE_ITEM)) getRequestedMenuItem() else MainActivity.defaultMenuItem()
        MainActivity.start(this, menuItem)
        finishAffinity()
    }

    private fun getRequestedMenuItem(): MenuTypeItem {
        val itemName = intent.getStringExtra(EXTRA_TYPE_ITEM)
        // A missing or empty name falls back to MENU; a name that is not an enum constant makes
        // valueOf throw IllegalArgumentException.
        val requested = if (itemName.isNullOrEmpty()) MenuTypeItem.MENU else MenuTypeItem.valueOf(itemName)
        // Only launches flagged as shortcuts are reported to the tracker, by enum name.
        if (intent.getBooleanExtra(EXTRA_IS_SHORT_CUT, false)) {
            ShortCutTracker.trackShortCutClicked(requested.name)
        }
        return requested
    }

    override fun onStart() {
        super.onStart()
        // Once data is held, returning to the screen does not refetch it.
        if (locationData == null) {
            loadLocations()
        }
    }

    override fun onResume() {
        super.onResume()
        updateNavigationIcon()
    }

    /**
     * useCache is handed to the controller, and the view's reload action passes false. On success
     * the list is stored, shown, and the back icon is recomputed.
     */
    private fun loadLocations(useCache: Boolean = true) {
        val command = LocationsCommand(this)
        val callback = ActivityResultCallback<CountryListResponse>(this)
        with(callback) {
            setView(locationView)
            setOnError { locationView.showError() }
            setOnSuccess {
                locationView.hideLoading()
                setLocationData(it)
                locationView.showLocations(it)
                updateNavigationIcon()
            }
        }
        norneNoController.execute(command, callback, useCache)
    }

    /**
     * A tinted back arrow appears only while the view allows going back; otherwise the toolbar has
     * no navigation icon.
     */
    private fun updateNavigationIcon() {
        toolbar.navigationIcon = if (locationView.isBackEnabled()) {
            loadTintedDrawable(
                    this,
                    R.drawable.ic_back,
                    getThemeColor(R.attr.colorToolbarNavigationIcon)
            )
        } else {
            null
        }
    }

    private fun chooseLocationFlow() {
        // A pending saved-location notice must be acknowledged first. Pressing next clears the
        // flag, so the dialog is not shown again, and then continues with the same state handling.
        if (SettingsPreferences.instance.isSavedLocationPending) {
            showSavedLocationDialog()
        } else {
            applyLocationState()
        }
    }

    private fun showSavedLocationDialog() {
        showDialog(getLocalizedString(R.string.locations_saved_location), false) {
            addButtonWithTitle(getLocalizedString(R.string.general_next)) {
                SettingsPreferences.instance.resetSavedLocationPending()
                applyLocationState()
            }
        }
    }

    private fun applyLocationState() {
        // each confirmation may retry once after a lost session
        sessionExpired = false
        // County or city change resets settings once, saves, and registers. District change clears
        // the cache and saves without registering. No change opens the main screen without the
        // redirect item, so EXTRA_TYPE_ITEM or the default applies. First start saves and
        // registers.
        when (locationView.getLocationViewState()) {
            CHANGED_COUNTY, CHANGED_CITY -> {
                markLocationsChanged()
                locationView.saveLocation()
                registerApp()
            }
            CHANGED_DISTRICT -> {
                norneNoController.clearCache(true)
                locationView.saveLocation()
                openMainScreen(redirectMenuItem)
            }
            CHANGED_NOTHING -> openMainScreen()
            FIRST_START -> {
                locationView.saveLocation()
                registerApp()
            }
        }
    }

    private fun registerApp() {
        if (sessionExpired) {
            return
        }
        // Disabled while the request runs; both the error and success callbacks enable it again.
        toolbar.isEnabled = false
        val command = RegistrationCommand(
                this,
                locationView.getLocationViewState() == CHANGED_COUNTY
        )
        val callback = ActivityResultCallback<RegistrationResponse>(this)
        with(callback) {
            setView(locationView)
            setOnError {
                if (it is NoInternetException) {
                    locationView.showError()
                }
                // Retry once when the session is no longer found
                if (it is SessionNotFountException) {
                    registerApp()
                    sessionExpired = true
                }
                toolbar.isEnabled = true
            }
            setOnSuccess {
                // When the location changed, the basket is emptied and the redirect target is
                // replaced by the item from EXTRA_TYPE_ITEM, or MENU when that extra is absent.
                if (locationView.isLocationChanged()) {
                    basket.clear()
                    redirectMenuItem = getRequestedMenuItem()
                }
                openMainScreen(redirectMenuItem ?: MenuTypeItem.MENU)
                toolbar.isEnabled = true
            }
        }
        norneNoController.execute(command, callback)
    }

    private fun markLocationsChanged() {
        if (!locationsChanged) {
            norneNoController.resetAllSettings(false)
            locationsChanged = true
        }
    }

    /**
     * After a settings reset, back also finishes the activities below this one in the task.
     */
    override fun onBackPressed() {
        if (locationsChanged) {
            finishAffinity()
        }
        super.onBackPressed()
    }

}
