/*
 * Shows the saved city's name as the side-menu header, or the app name when no city or no name is
 * stored.
 */
package com.norneno.presentation.feature.main.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.norneno.data.location.LocationPreferences
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R

class LeftMenuHeaderView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun bind() {
        text = LocationPreferences.getCity()?.name ?: getLocalizedString(R.string.app_name)
    }
}
