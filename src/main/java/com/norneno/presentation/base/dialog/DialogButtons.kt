/*
 * Extension helpers that each append one button entry to a DialogModelList. Each entry pairs a
 * title, an optional click callback and a dismiss flag.
 */
package com.norneno.presentation.base.dialog

import com.norneno.data.dto.DialogModel
import com.norneno.util.getLocalizedString

/**
 * The ok and cancel titles come from the platform's own string resources.
 */
fun DialogModelList.addOkButton(dismiss: Boolean = true, function: (() -> Unit)?) {
    getItems().add(DialogModel(getLocalizedString(android.R.string.ok), function, dismiss))
}

fun DialogModelList.addCancelButton(dismiss: Boolean = true, function: (() -> Unit)?) {
    getItems().add(DialogModel(getLocalizedString(android.R.string.cancel), function, dismiss))
}

fun DialogModelList.addButtonWithTitle(title: String, dismiss: Boolean = true, function: (() -> Unit)?) {
    getItems().add(DialogModel(title, function, dismiss))
}

fun DialogModelList.addButtonWithResId(resId: Int, dismiss: Boolean = true, function: (() -> Unit)?) {
    getItems().add(DialogModel(getLocalizedString(resId), function, dismiss))
}
