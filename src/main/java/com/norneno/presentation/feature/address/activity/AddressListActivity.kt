/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them pick one to return to
 * the caller, edit it, delete it or add a new one. Addresses come from an injected command run by
 * norneNoController. Its success callback refills the shared `addresses` list, which the adapter
 * reads directly, and then switches between the list and the empty-state illustration. The add and
 * edit screens are started for a result, and a RESULT_OK reply reloads the list.
 */
package com.norneno.presentation.feature.address.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable
import com.norneno.data.dto.address.Address
import com.norneno.data.ws.event.AddressListResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.DeleteAddressCommand
import com.norneno.domain.command.GetAddressesCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addCancelButton
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.feature.address.adapter.AddressAdapter
import com.norneno.util.getAccentColor
import com.norneno.util.getLocalizedString
import com.norneno.util.getThemeColor
import com.norneno.util.setGone
import com.norneno.util.setVisible
import com.norneno.util.showDialog
import kotlinx.android.synthetic.main.activity_address_list.*
import ru.NorneNo.KazanParmezan.R

class AddressListActivity : BaseActivity(), LoadingView {

  /**
   * The adapter holds this same list instance, so it is changed in place and then followed by a
   * notify call, never reassigned.
   */
  private val addresses = mutableListOf<Address>()

  private var adapter: AddressAdapter? = null

  /**
   * Set by inject; reading it before then throws UninitializedPropertyAccessException.
   */
  lateinit var getAddressesCommand: GetAddressesCommand

  override fun inject(appComponent: ActivityInjector) {
    appComponent.inject(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_address_list)
    initViews()
  }

  private fun initViews() {
    addressListToolbar.setTitle(R.string.address_title)
    addressListToolbar.setNavigationOnClickListener { onBackPressed() }
    adapter = AddressAdapter(addresses)
    addressListRecycler.adapter = adapter
    addressListRecycler.layoutManager = LinearLayoutManager(this)
    // Each handler receives an adapter position and uses it to index `addresses`.
    adapter?.onItemClick = ::selectAddress
    adapter?.onEditClick = ::editAddress
    adapter?.onDeleteClick = ::showDeleteDialog

    // Used by both the add button and the empty illustration, so both open the details screen with
    // no address, for a result.
    val addClickListener = View.OnClickListener {
      startActivityForResult(Intent(this, AddressDetailsActivity::class.java), REQUEST_ADD_ADDRESS)
    }
    val light = getThemeColor(R.attr.colorEmptyIconMain)
    val dark = getThemeColor(R.attr.colorEmptyIconLight)

    addressListAdd.setOnClickListener(addClickListener)

    // Recolor the paths of the empty-state illustration with theme colors
    val illustration = VectorMasterDrawable(this, R.drawable.empty_addresses)
    illustration.getPathModel("path_addresses")?.setFillColor(getAccentColor())
    illustration.getPathModel("path_1")?.setStrokeColor(light)
    illustration.getPathModel("path_2")?.apply {
      setFillColor(light)
      setStrokeColor(dark)
    }
    illustration.getPathModel("path_3")?.setFillColor(dark)
    illustration.getPathModel("path_4")?.setStrokeColor(light)
    addressEmptyImage.setImageDrawable(illustration)
    addressEmptyImage.setOnClickListener(addClickListener)

    addressRefresh.setColorSchemeColors(getAccentColor())
    // A manual pull passes false, so it skips the cache; the other loads allow it.
    addressRefresh.setOnRefreshListener { loadAddresses(false) }
  }

  private fun selectAddress(position: Int) {
    val address = addresses[position]
    val result = Intent()
        .putExtra("address_id", address)
    setResult(Activity.RESULT_OK, result)
    finish()
  }

  private fun editAddress(position: Int) {
    AddressDetailsActivity.start(this, addresses[position], REQUEST_ADD_ADDRESS)
  }

  private fun showDeleteDialog(position: Int) {
    val title = getLocalizedString(R.string.address_delete)
    // The localized text is the format pattern, and the address name fills its placeholder.
    val message = String.format(title, addresses[position].name)
    showDialog(message) {
      addOkButton {
        // The position is read when OK is pressed. The row is removed locally without waiting for
        // the delete result, and a null id is sent as 0.
        deleteAddress(addresses[position].id ?: 0)
        addresses.removeAt(position)
        adapter?.notifyItemRemoved(position)
        updateEmptyState()
      }
      addCancelButton {}
    }
  }

  /**
   * Exactly one of the illustration or the list ends up visible.
   */
  private fun updateEmptyState() {
    val isEmpty = addresses.isEmpty()
    if (isEmpty) addressEmptyImage.setVisible()
    if (isEmpty) addressListRecycler.setGone()
    if (!isEmpty) addressEmptyImage.setGone()
    if (!isEmpty) addressListRecycler.setVisible()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Results with other request codes, or canceled results, go to super.
    if (requestCode == REQUEST_ADD_ADDRESS && resultCode == Activity.RESULT_OK) {
      loadAddresses(true)
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }


  override fun onStart() {
    super.onStart()
    // Loads only while the list is empty, so returning from another screen keeps the current rows.
    // An empty result therefore reloads on every start.
    if (addresses.isEmpty()) loadAddresses(true)
  }

  private fun loadAddresses(useCache: Boolean) {
    ActivityResultCallback<AddressListResponse>(this)
        .apply { setView(this@AddressListActivity) }
        .apply { setLoading(true) }
        .apply { setOnSuccess {
          // Clears first, so null data leaves an empty list and shows the empty state.
          addresses.clear()
          it.data?.let { addresses.addAll(it) }
          adapter?.notifyDataSetChanged()
          updateEmptyState()
        } }
        .let { norneNoController.execute(getAddressesCommand, it, useCache) }
  }

  private fun deleteAddress(id: Int) {
    val command = DeleteAddressCommand(this, id)
    norneNoController.execute(command)
  }

  companion object {
    /**
     * Shared by add and edit, so an OK result from either reloads the list.
     */
    const val REQUEST_ADD_ADDRESS = 1
  }

  override fun showProgress() {
    // Skipped during a pull-to-refresh, so two spinners never show at once.
    if (!addressRefresh.isRefreshing) addressProgressView.setVisible()
  }

  override fun hideProgress() {
    // Stops the spinner that the pull gesture started.
    if (addressRefresh.isRefreshing) addressRefresh.isRefreshing = false
    addressProgressView.setGone()
  }
}
