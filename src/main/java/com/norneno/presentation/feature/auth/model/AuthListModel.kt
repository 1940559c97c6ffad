/*
 * Holds one auth input row and exposes its constructor values through TitleListItem: icon returns
 * iconRes and inputTypeText returns inputType. By default the row uses the phone mask, is required
 * and has the EDIT input type.
 */
package com.norneno.presentation.feature.auth.model

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.TitleListItem

data class AuthListModel(
        val iconRes: Int,
        override val modelName: TextDataModelName,
        override val title: String,
        val inputType: Int,
        val forcePhoneMask: Boolean = true,
        override val inputViewType: InputViewType = InputViewType.EDIT,
        val required: Boolean = true
) : TitleListItem {

    override val icon: Int
        get() = iconRes

    /**
     * The background is transparent for every auth row, whatever the constructor values are.
     */
    override fun transparentBackground(): Boolean {
        return true
    }

    override val inputTypeText: Int
        get() = inputType

    override fun forcePhoneMask(): Boolean = forcePhoneMask

    override fun requiredModel(): Boolean = required
}
