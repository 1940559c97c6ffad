/*
 * Describes one personal-data input field and exposes it as a TitleListItem: the title is read
 * from hint, the icon from strokeIcon, the view kind from fieldType, the text input type from
 * inputType and the maximum length from strokeLength.
 */
package com.norneno.data.dto.personal

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.TitleListItem

class PersonalInfoModel(override val modelName: TextDataModelName,
                        val group: PersonalFields?,
                        required: Boolean,
                        val strokeLength: Int,
                        val strokeIcon: Int,
                        val inputType: Int,
                        val autofillHint: String?,
                        val hint: String,
                        val cityTextName: String,
                        val fieldType: InputViewType,
                        val contactFiled: Boolean) : TitleListItem {

    /**
     * Kept as a var seeded from the constructor, so the field can be made required or optional
     * later; requiredModel reports the current value, not the constructor one.
     */
    var required: Boolean = required

    override val title: String
        get() = hint

    override val icon: Int
        get() = strokeIcon

    override val inputViewType: InputViewType
        get() = fieldType

    override val inputTypeText: Int
        get() = inputType

    override val maxCount: Int
        get() = strokeLength

    override fun requiredModel(): Boolean = required
}
