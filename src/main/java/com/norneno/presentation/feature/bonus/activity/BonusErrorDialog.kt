package com.norneno.presentation.feature.bonus.activity

import com.norneno.presentation.base.dialog.DialogModelList
import com.norneno.presentation.base.dialog.addOkButton

internal object BonusErrorDialog : (DialogModelList) -> Unit {
    override fun invoke(dialog: DialogModelList) {
        dialog.addOkButton { }
    }
}
