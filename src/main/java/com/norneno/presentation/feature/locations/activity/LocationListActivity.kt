/*
 * Shows the locations passed in the launching intent and returns the picked one's model id to the
 * caller as an OK result. createIntent packs the title and list as extras, and onCreate unpacks
 * them and wires the list view's pick callback to finishWithModelId. The options menu passes its
 * search view to the list view.
 */
package com.norneno.presentation.feature.locations.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import android.view.Menu
import com.norneno.data.dto.locations.LocationModel
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.feature.locations.view.ILocationListView
import com.norneno.util.findActivityViewLazy
import com.norneno.util.getThemedDrawable
import ru.NorneNo.KazanParmezan.R

class LocationListActivity : BaseActivity() {

    private val locationListView by findActivityViewLazy<ILocationListView>(R.id.activity_location_container)
    private val toolbar by findActivityViewLazy<Toolbar>(R.id.activity_location_toolbar)


    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_list)
        val title = intent.getStringExtra(EXTRA_LOCATION_TITLE)
        with(toolbar) {
            this.title = title
            setNavigationOnClickListener { onBackPressed() }
        }
        setupToolbar(toolbar)
        val locations = intent.getParcelableArrayListExtra<LocationModel>(EXTRA_ITEMS)
        // With a missing or empty list, no locations or pick handler are set and the screen stays
        // open.
        if (locations.isNullOrEmpty()) {
            return
        }
        val hasSingleItem = locations.size == 1
        // A single location is returned at once, without waiting for the user to choose.
        if (hasSingleItem) {
            finishWithModelId(locations[0].modelId)
        }
        locationListView.setLocations(locations)
        locationListView.setOnLocationPicked { modelId -> finishWithModelId(modelId) }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_locations, menu)
        menu?.findItem(R.id.action_search)?.icon =
                getThemedDrawable(this, R.drawable.ic_action_search)
        // The list view receives null when the item has no SearchView action view.
        locationListView.setSearchView(menu?.findItem(R.id.action_search)?.actionView as? SearchView)
        return super.onCreateOptionsMenu(menu)
    }

    private fun finishWithModelId(modelId: String?) {
        // A null id is logged to the crash reporter, and the result is still delivered carrying
        // that null id.
        if (modelId == null) {
            onModelMissing()
        }
        Intent().apply {
            putExtra(EXTRA_MODEL_ID, modelId)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    private fun onModelMissing() {
        CrashReporter.logException(IllegalArgumentException("Location without id"))
    }

    companion object {

        private const val EXTRA_LOCATION_TITLE = "location_title"

        private const val EXTRA_ITEMS = "extra_items"

        private const val EXTRA_MODEL_ID = "model_id"

        /**
         * SINGLE_TOP reuses an instance already at the top instead of stacking a new one. A null
         * list leaves EXTRA_ITEMS out, which onCreate treats as empty.
         */
        fun createIntent(activity: FragmentActivity, title: String, list: ArrayList<LocationModel>?): Intent {
            return Intent(activity, LocationListActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(EXTRA_LOCATION_TITLE, title)
                if (list != null) {
                    putParcelableArrayListExtra(EXTRA_ITEMS, list)
                }
            }
        }
    }
}
