/*
 * Shows a developer screen with three editable fields prefilled from the stored zone, point id and
 * session id. On confirm it reads back only the zone and point id, resets settings through the
 * controller, and saves the lowercased zone and the integer point id. It then restarts the app
 * task after a short delay and ends the process, so the saved values are read again from a fresh
 * start.
 */
package com.norneno.presentation.feature.developerSettings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.UserPreferences
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.TitleListItem
import kotlinx.android.synthetic.main.activity_developer_settings.*
import ru.NorneNo.KazanParmezan.R

class DeveloperSettingsActivity : BaseActivity() {

    companion object {}

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer_settings)

        developerToolbar.setOnClickListener { onBackPressed() }

        val zone = LocationPreferences.getZone()
        val pointId = LocationPreferences.getPointId().toString()
        val sessionId = UserPreferences.sessionId.toString()

        // The zone is passed a maxCount of 3 and is lowercased on save, so an entry of "RU" is
        // stored as "ru".
        val zoneItem = DeveloperSettingsItem(
            title = "Локация приложения (ru, ua, kz и т.д.)",
            modelName = TextDataModelName.DEVELOPER_SETTINGS_ZONE,
            iconRes = R.drawable.ic_map,
            inputType = InputType.TYPE_CLASS_TEXT,
            value = zone,
            maxCountText = 3
        )

        // A nine-digit maximum means the largest entry, 999999999, still fits in an Int for the
        // toInt call on save.
        val pointIdItem = DeveloperSettingsItem(
            title = "ID приложения",
            modelName = TextDataModelName.DEVELOPER_SETTINGS_POINT_ID,
            iconRes = R.drawable.ic_map,
            inputType = InputType.TYPE_CLASS_NUMBER,
            value = pointId,
            maxCountText = 9
        )

        val sessionItem = DeveloperSettingsItem(
            title = "ID сессии",
            modelName = TextDataModelName.DEVELOPER_SETTINGS_SESSION,
            iconRes = R.drawable.ic_identification,
            inputType = InputType.TYPE_CLASS_TEXT,
            value = sessionId
        )

        developerContainer.setItems(null, listOf(zoneItem, pointIdItem, sessionItem))

        developerChangeSettings.setOnClickListener {
            // Each entry in the views map is keyed by its list item, so the field is found by
            // modelName; a missing field or value gives null.
            val zoneValue = developerContainer.views.entries.firstOrNull { it.key.modelName == TextDataModelName.DEVELOPER_SETTINGS_ZONE }?.value?.value
            val pointIdValue = developerContainer.views.entries.firstOrNull { it.key.modelName == TextDataModelName.DEVELOPER_SETTINGS_POINT_ID }?.value?.value
            // Both fields must be non-null and non-empty, otherwise the click does nothing and
            // nothing is reset or saved.
            if (!zoneValue.isNullOrEmpty() && !pointIdValue.isNullOrEmpty()) {
                norneNoController.resetAllSettings()
                LocationPreferences.setZone(zoneValue.toLowerCase())
                // toInt throws if the text does not parse as an Int.
                LocationPreferences.setPointId(pointIdValue.toInt())

                // Restart the app from its launch activity, falling back to this activity
                Handler().postDelayed({
                    // getLaunchIntentForPackage can return null, in which case this activity's own
                    // component is restarted instead.
                    val component = packageManager?.getLaunchIntentForPackage(packageName)?.component
                        ?: componentName
                    // makeRestartActivityTask builds an intent that clears the existing task and
                    // starts the component as its new root.
                    val mainIntent = Intent.makeRestartActivityTask(component)
                    startActivity(mainIntent)
                    // Ending the process after startActivity drops all in-memory state, so the
                    // restarted activity starts in a new process.
                    Runtime.getRuntime().exit(0)
                }, 100)
            }
        }
    }

    /**
     * Adapts one field to TitleListItem, and every item built here is an EDIT input; the session
     * item keeps the default maxCount of 0.
     */
    class DeveloperSettingsItem(
        override val title: String,
        override val modelName: TextDataModelName,
        private val iconRes: Int,
        private val inputType: Int,
        private val value: String,
        private val maxCountText: Int = 0
    ) : TitleListItem {
        override val icon: Int
            get() = iconRes

        override val inputTypeText: Int
            get() = inputType

        override val message: String
            get() = value

        override val maxCount: Int
            get() = maxCountText

        override val inputViewType: InputViewType
            get() = InputViewType.EDIT
    }
}
