/*
 * Edits one delivery address as a form of an address-name row plus the given fields, checked on
 * save and gathered into an Address. setFields builds the rows, and setAddress fills only rows
 * that exist, so it must follow setFields. setCallbacks wires the save button: FieldsHolder
 * validation runs first, then onSave gets the collected address. Fields with no row come back
 * null.
 */
package com.norneno.presentation.feature.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.address.AddressType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.location.LocationPreferences
import com.norneno.domain.cart.FieldsHolder
import com.norneno.domain.cart.PersonalInfoMapper
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.util.findViewLazy
import com.norneno.util.setGone
import com.norneno.util.setVisible
import ru.NorneNo.KazanParmezan.R

class AddressDetailsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IAddressView, LoadingView {

    private val fieldsView by findViewLazy<TitleListView>(R.id.address_details_fields)
    private val saveButton by findViewLazy<View>(R.id.address_details_save)
    private val progressView by findViewLazy<View>(R.id.address_details_progress)

    private val fieldsHolder = FieldsHolder()
    /**
     * The address being edited; when null, the result gets a null id, HOME type and the stored
     * district.
     */
    private var address: Address? = null

    override fun setFields(fields: List<TextData>) {
        // Prepends a required address-name field; entries the mapper turns into null get no row.
        val nameField = TextData(TextDataModelName.ADDRESS_NAME.toString(), true, PersonalFields.ADDRESS)
        fieldsView.setItems(null, (listOf(nameField) + fields).mapNotNull { PersonalInfoMapper.toPersonalInfo(it) })
    }

    override fun setAddress(address: Address) {
        this.address = address
        fieldsView.inputViews.forEach { (item, field) -> field.setText(address.getData(item.modelName)) }
    }

    override fun setCallbacks(onSave: (Address) -> Unit, onError: (String) -> Unit) {
        saveButton.setOnClickListener {
            // Every row is checked against the current phone pattern; the first error goes to
            // onError and nothing is saved.
            val error = fieldsHolder.findFirstError(fieldsView.inputViews, LocationPreferences.getPhoneRegex())
            if (error == null) onSave(collectAddress()) else onError(error)
        }
    }

    private fun collectAddress(): Address {
        fun value(name: TextDataModelName) = fieldsView.inputViews.entries
                .firstOrNull { it.key.modelName == name }?.value?.textValue?.takeIf { it.isNotEmpty() }
        val district = LocationPreferences.district
        return Address(
                id = address?.id,
                name = value(TextDataModelName.ADDRESS_NAME),
                type = address?.type ?: AddressType.HOME,
                districtId = address?.districtId ?: district?.id ?: 0,
                districtName = address?.districtName ?: district?.name,
                street = value(TextDataModelName.STREET),
                home = value(TextDataModelName.HOME),
                housing = value(TextDataModelName.HOUSING),
                entrance = value(TextDataModelName.ENTRANCE),
                entranceCode = value(TextDataModelName.ENTRANCE_CODE),
                floor = value(TextDataModelName.FLOOR),
                apartment = value(TextDataModelName.APARTMENT),
                zipCode = value(TextDataModelName.ZIP_CODE)
        )
    }

    override fun showProgress() {
        progressView.setVisible()
        saveButton.isEnabled = false
    }

    override fun hideProgress() {
        progressView.setGone()
        saveButton.isEnabled = true
    }
}
