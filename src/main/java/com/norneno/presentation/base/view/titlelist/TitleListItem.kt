/*
 * Describes one input row for TitleListView: model name, title, icon and input view type are
 * required, and defaults cover keyboard type, message, max count, checkbox state, background,
 * phone mask and the required flag.
 */
package com.norneno.presentation.base.view.titlelist

import android.text.InputType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType

interface TitleListItem {

    val modelName: TextDataModelName

    val title: String

    val icon: Int

    val inputViewType: InputViewType

    val inputTypeText: Int
        get() = InputType.TYPE_CLASS_TEXT

    val message: String?
        get() = null

    val maxCount: Int
        get() = 0

    val isCheckboxSelect: Boolean
        get() = false

    fun transparentBackground(): Boolean = false

    fun forcePhoneMask(): Boolean = false

    fun requiredModel(): Boolean = false
}
