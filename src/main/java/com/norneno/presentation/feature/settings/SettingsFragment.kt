/*
 * Builds the settings screen in code as a single TitleListView, with a theme row and, only when
 * the New Year config is enabled, a checkbox row. Tapping a row opens a theme picker. Choosing a
 * theme other than the current one toggles the dark theme and asks MainActivity to restart.
 * Toggling the checkbox updates the snowfall on the host activity and stores the flag. The rows
 * are built again on each onCreateView.
 */
package com.norneno.presentation.feature.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.location.ThemePreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.dialog.ListPickerDialog
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.newYear.NewYearConfig
import com.norneno.presentation.feature.settings.model.SettingsListModel
import com.norneno.presentation.utils.AppUtils
import com.norneno.util.getLocalizedString
import com.norneno.util.getThemeString
import ru.NorneNo.KazanParmezan.R

class SettingsFragment : BaseMainFragment() {

    companion object {

        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    override fun resolveTitle(context: Context): Int = R.string.side_menu_settings_title

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return buildView()
    }

    private fun buildView(): View {
        // List order matters, because the picker returns an index and index 0 is read as the light
        // theme.
        val themes = listOf(
            getString(R.string.theme_light),
            getString(R.string.theme_dark)
        )
        val settings = TitleListView(context).apply {
            setItems(null, buildItems())
            // The click listener does not check which row was tapped, so any click opens the theme
            // picker.
            setClickListener {
                ListPickerDialog(this@SettingsFragment.context, themes, getString(R.string.settings_chose_theme)).apply {
                    setOnItemSelected { index ->
                        val style = when (index) {
                            // Index 0 maps to LightTheme, and any other index, including 1, maps
                            // to DarkTheme.
                            0 -> R.style.LightTheme
                            else -> R.style.DarkTheme
                        }

                        // Only restart when a different theme was picked
                        if (style != ThemePreferences.currentTheme()) {
                            // toggleDarkTheme runs only after the check above shows the choice
                            // differs from the current theme. The restart happens only if the host
                            // is a MainActivity, because of the safe cast.
                            AppUtils.toggleDarkTheme()
                            (baseActivity as? MainActivity)?.restartForTheme()
                        }
                    }
                    show()
                }
            }

            // Snowfall is updated on screen before the new checked state is saved to preferences.
            setCheckListener { _, checked ->
                baseActivity.updateSnowfall(checked)
                SettingsPreferences.isNewYearEnabled = checked
            }
        }
        return settings
    }

    private fun buildItems(): MutableList<TitleListItem> {
        val items: MutableList<TitleListItem> = mutableListOf()

        // The theme row shows the name read from the current context's themeName attribute.
        items.add(
            SettingsListModel(
                dataModelName = TextDataModelName.SETTINGS_THEME,
                iconResId = R.drawable.ic_theme,
                fieldTitle = getLocalizedString(TextDataModelName.SETTINGS_THEME.hintResId),
                value = getThemeString(context, R.attr.themeName)
            )
        )

        // With the config disabled the list holds only the theme row. Otherwise it holds two rows,
        // and the checkbox starts from the stored New Year flag.
        if (NewYearConfig.isEnabled()) {
            items.add(
                SettingsListModel(
                    dataModelName = TextDataModelName.SETTINGS_NEW_YEAR,
                    iconResId = R.drawable.ic_snowflake,
                    fieldTitle = getLocalizedString(TextDataModelName.SETTINGS_NEW_YEAR.hintResId),
                    value = getLocalizedString(R.string.general_enable),
                    inputType = InputViewType.CHECKBOX,
                    selectCheckbox = SettingsPreferences.isNewYearEnabled
                )
            )
        }

        return items
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
