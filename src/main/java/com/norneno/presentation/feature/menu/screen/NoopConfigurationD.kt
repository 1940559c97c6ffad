package com.norneno.presentation.feature.menu.screen

import com.norneno.presentation.base.dialog.DialogModelList
import com.norneno.presentation.base.dialog.addOkButton

object NoopConfigurationD : (DialogModelList) -> Unit {
    override fun invoke(dialogModelList: DialogModelList) {
        dialogModelList.addOkButton {}
    }
}
