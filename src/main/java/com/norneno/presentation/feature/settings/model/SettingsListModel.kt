/*
 * Adapts one settings row's constructor values to TitleListItem through plain getters. By default
 * a row is a CLICK input with its checkbox unselected. The message may be null. As a data class,
 * two models are equal only when all six constructor values match.
 */
package com.norneno.presentation.feature.settings.model

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.TitleListItem

data class SettingsListModel(
    private val dataModelName: TextDataModelName,
    private val iconResId: Int,
    private val fieldTitle: String,
    private val value: String?,
    private val inputType: InputViewType = InputViewType.CLICK,
    private val selectCheckbox: Boolean = false
) : TitleListItem {

    override val modelName: TextDataModelName
        get() = dataModelName

    override val icon: Int
        get() = iconResId

    override val title: String
        get() = fieldTitle

    override val message: String?
        get() = value

    override val inputViewType: InputViewType
        get() = inputType

    override val isCheckboxSelect: Boolean
        get() = selectCheckbox
}
