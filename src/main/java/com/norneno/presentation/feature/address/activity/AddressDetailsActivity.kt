/*
 * Screen for creating or editing an address. It is started for a result with an Address extra,
 * builds its form from the address-group fields in the regional settings, and passes the filled
 * Address to a command run by the controller. onCreate must find at least one address field before
 * doing anything else; otherwise the activity finishes with an error. A failed save shows a dialog
 * that can retry with the same address or cancel, which finishes with an error.
 */
package com.norneno.presentation.feature.address.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.norneno.Ids.ViewIds
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.address.Address
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.EmptyResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.AddressCommand
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.dialog.addButtonWithResId
import com.norneno.presentation.base.dialog.addCancelButton
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.view.BaseToolbar
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.feature.address.view.IAddressView
import com.norneno.util.findActivityViewLazy
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R
import com.norneno.presentation.base.activity.BaseActivity

class AddressDetailsActivity : BaseActivity() {

    /**
     * This view is first used in onCreate after setContentView, so the layout that contains it is
     * already inflated.
     */
    private val addressView: IAddressView by findActivityViewLazy(R.id.address_details_view)

    companion object {
        fun start(activity: FragmentActivity, address: Address, requestCode: Int) =
                activity.startActivityForResult(Intent(activity, AddressDetailsActivity::class.java).apply {
                    // The whole Address is stored under the key "address_id". onCreate reads it
                    // back from the same key, so a change to the key must be made in both places.
                    putExtra("address_id", address)
                }, requestCode)
    }

    override fun inject(appComponent: ActivityInjector) = appComponent.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_details)
        val addressFields = SettingsPreferences.instance.regionalSettings?.
                fields?.
                filter { field -> field.group == PersonalFields.ADDRESS }
        // The value is null when the regional settings or their field list are missing. It is
        // empty when no field belongs to the ADDRESS group.
        if (addressFields == null || addressFields.isEmpty()) {
            return finishWithError()
        }
        addressView.setFields(addressFields)
        // start always passes a non-null Address, so the create branch runs only when the activity
        // is launched without this extra.
        val address = intent.getSerializableExtra("address_id") as Address?
        if (address == null) {
            findViewById<BaseToolbar>(ViewIds.address_details_toolbar).setTitle(R.string.address_create)
        } else {
            findViewById<BaseToolbar>(ViewIds.address_details_toolbar).setTitle(R.string.address_edit)
            addressView.setAddress(address)
        }
        findViewById<BaseToolbar>(ViewIds.address_details_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // The first callback saves the Address that the view builds. The second shows the view's
        // message in a dialog whose OK button has no extra action.
        addressView.setCallbacks({ a -> saveAddress(a) }, { message: String ->
            showDialog(message) {
                addOkButton {}
            }
        })
    }

    private fun saveAddress(address: Address) {
        norneNoController.execute(
                AddressCommand(this, address),
                ActivityResultCallback<EmptyResponse>(this).apply {
                    // This cast assumes the address view also implements LoadingView; if it does
                    // not, the cast throws.
                    setView(addressView as LoadingView)
                    setOnError {
                        showDialog(R.string.error_create_address) {
                            addButtonWithResId(R.string.general_repeat) {
                                // Retrying calls the method again with the same address, so each
                                // attempt builds a new command and callback.
                                saveAddress(address)
                            }
                            addCancelButton {
                                finishWithError()
                            }
                        }
                        CrashReporter.log("Error")
                    }
                    setOnSuccess {
                        finishWithOk()
                    }
                }
        )
    }
}
