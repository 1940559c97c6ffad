/*
 * Holds dialog button models. The list is exposed as mutable so the button helpers can append to
 * it.
 */
package com.norneno.presentation.base.dialog

import com.norneno.data.dto.DialogModel

class DialogModelList() {
    private val items = mutableListOf<DialogModel>()

    fun getItems(): MutableList<DialogModel> = items
}
