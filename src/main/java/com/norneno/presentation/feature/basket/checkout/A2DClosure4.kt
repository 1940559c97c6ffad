package com.norneno.presentation.feature.basket.checkout

import com.norneno.presentation.base.dialog.DialogModelList
import com.norneno.presentation.base.dialog.addOkButton

internal object A2DClosure4 : (DialogModelList) -> Unit {
    override fun invoke(dialog: DialogModelList) {
        dialog.addOkButton { }
    }
}
