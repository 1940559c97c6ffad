/*
 * Input view kinds; PersonalInfoModel exposes one as its inputViewType.
 */
package com.norneno.presentation.base.view.inputView

enum class InputViewType {
    EDIT, CLICK, SPINNER, CHECKBOX
}
