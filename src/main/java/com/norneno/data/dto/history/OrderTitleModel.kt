/*
 * Adapts one order detail line to a TitleListItem: icon comes from iconRes, message from value,
 * and the input type is always CLICK. color and isColored are extra display values that default to
 * 0 and false.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.TitleListItem

data class OrderTitleModel(override val modelName: TextDataModelName,
                           val iconRes: Int,
                           override val title: String,
                           val value: String,
                           val color: Int = 0,
                           val isColored: Boolean = false) : TitleListItem {

    override val icon: Int
        get() = iconRes

    override val message: String
        get() = value

    override val inputViewType: InputViewType
        get() = InputViewType.CLICK
}
