/*
 * Turns a caught Throwable into a reaction the user sees. It always logs the error to
 * CrashReporter first, then picks by exception type: a blocking dialog, an update prompt, a silent
 * session reset, or a message dialog whose OK button runs a follow-up action such as finishing the
 * activity, opening LocationActivity or clearing the basket. The activity is held only weakly, so
 * every dialog helper does nothing once it has been collected. All dialogs are built
 * non-cancelable, so the user must press a button to leave them.
 */
package com.norneno.domain.di.injectors

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import javax.inject.Inject

import ru.NorneNo.KazanParmezan.R

import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.UserPreferences
import com.norneno.domain.Basket
import com.norneno.domain.Globals
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.exception.CartNotArrayException
import com.norneno.domain.exception.ChainNotWorkException
import com.norneno.domain.exception.ClientNoFoundException
import com.norneno.domain.exception.ConnectionException
import com.norneno.domain.exception.DebugErrorException
import com.norneno.domain.exception.DeprecatedApiException
import com.norneno.domain.exception.DeviceBlockedException
import com.norneno.domain.exception.EmptyFoodException
import com.norneno.domain.exception.FindItemException
import com.norneno.domain.exception.FindLocationException
import com.norneno.domain.exception.FindOrderInLastDaysException
import com.norneno.domain.exception.FoodNotStockException
import com.norneno.domain.exception.IncorrectPhoneException
import com.norneno.domain.exception.InfoDeliveryException
import com.norneno.domain.exception.LimitIntervalException
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.domain.exception.UnknownException
import com.norneno.domain.exception.WorkTimeException
import com.norneno.domain.exception.WrongCaptchaException
import com.norneno.domain.exception.WrongSmsCodeException
import com.norneno.domain.format.WeakReferenceDelegate
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.AppUpdateDialog
import com.norneno.presentation.base.dialog.addButtonWithResId
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.util.getLocalizedString
import com.norneno.util.showDialog
import com.norneno.util.showToast

/**
 * The activity's application must be Globals, because init casts it to inject the basket, and a
 * different Application subclass throws ClassCastException.
 */
class ErrorHandler(sourceActivity: Activity) {

    /**
     * Set by the inject call in init; the CartNotArrayException action is its only use here.
     */
    @Inject
    lateinit var basket: Basket

    /**
     * This runs before the delegate below is set up, which works because injection needs only the
     * constructor argument.
     */
    init {
        (sourceActivity.application as Globals).appComponent.inject(this)
    }

    /**
     * A weak reference keeps the handler from holding a destroyed activity in memory, so every
     * read may return null.
     */
    private val activity by WeakReferenceDelegate(sourceActivity)
    /**
     * Shared follow-up action that ignores the Context it receives and finishes the current
     * activity if it still exists.
     */
    private val finishCallback: (Context) -> Unit = {
        activity?.finish()
    }

    fun handleError(error: Throwable) {
        CrashReporter.logException(error)
        // Branches are tested top to bottom and the first match wins; a type not listed here is
        // only logged and shows nothing.
        when (error) {
            is DeviceBlockedException -> showBlockedDialog(error.limit, error.phone)
            is ChainNotWorkException -> showErrorDialog(R.string.error_firm_off, finishCallback)
            is DebugErrorException -> showDebugError(error)
            is DeprecatedApiException -> showApiNotSupported()
            is FindItemException -> showFindItemError(error)
            is FindLocationException -> showErrorDialog(R.string.error_find_district_branch, clickListener = { activity -> LocationActivity.start(activity) })
            is ClientNoFoundException -> showErrorDialog(R.string.error_find_client, finishCallback)
            is InfoDeliveryException -> showInfoDelivery()
            is CartNotArrayException -> showErrorDialog(R.string.error_cart_not_array, clickListener = { basket.clear() })
            is WorkTimeException -> showErrorDialog(R.string.error_work_time, finishCallback)
            is ConnectionException -> showErrorDialog(R.string.error_connection, clickListener = { context -> finishCallback(context) })
            is LimitIntervalException -> showErrorMessage(error.message ?: "", null)
            is UnknownException -> showUnknownError(error)
            is FindOrderInLastDaysException -> showErrorDialog(R.string.error_find_order_in_last_days, null)
            is FoodNotStockException -> showFoodNotInStock(error)
            is EmptyFoodException -> showErrorDialog(R.string.error_empty_foods, finishCallback)
            is IncorrectPhoneException -> showErrorDialog(R.string.error_incorrect_phone, null)
            is WrongCaptchaException -> showErrorDialog(R.string.general_error_captcha, null)
            is WrongSmsCodeException -> showErrorDialog(R.string.general_error_code, null)
            is SessionNotFountException -> clearSession()
        }

    }

    /**
     * A limit that is null or not an integer becomes 0 ("15" gives 15, "abc" gives 0), and that
     * number is formatted into the blocked message.
     */
    private fun showBlockedDialog(limit: String?, phone: String?) = activity?.let { activity ->
        val timeout = limit?.toIntOrNull() ?: 0
        val message = getLocalizedString(R.string.error_user_blocked).format(timeout)
        activity.showDialog(message, isCancelable) {
            // The call button appears only when a phone number is known; Close is always added.
            if (phone != null) {
                addButtonWithResId(R.string.general_call, false) {
                    try {
                        // If no installed app handles tel: URIs, startActivity throws
                        // ActivityNotFoundException, which the catch below turns into a toast.
                        val callIntent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("tel:$phone") }
                        activity.startActivity(callIntent)
                    } catch (e: ActivityNotFoundException) {
                        activity.showToast(R.string.error_not_call_applications)
                        CrashReporter.logException(e)
                    }
                }
            }

            // Closing finishes the activity, so a blocked user cannot continue on this screen.
            addButtonWithResId(R.string.general_close) {
                finishCallback.invoke(activity)
            }
        }
    }

    /**
     * The exception message is formatted into the debug template, and OK finishes the activity.
     */
    private fun showDebugError(error: DebugErrorException) = activity?.let {
        val errorMessage = getLocalizedString(R.string.error_debug).format(error.message)
        showErrorMessage(errorMessage, finishCallback)
    }

    private fun showUnknownError(error: UnknownException) = activity?.let {
        val errorMessage = getLocalizedString(R.string.error_unknown).format(error.message)
        showErrorMessage(errorMessage, finishCallback)
    }

    private fun showApiNotSupported() = activity?.let {
        AppUpdateDialog(it, R.string.error_not_support_api, true).show()
    }

    /**
     * This runs only for a BaseActivity; any other activity gets no dialog.
     */
    private fun showInfoDelivery() = activity?.let {
        if (it !is BaseActivity) return@let

        // Both ids are read before resetAllSettings below, so the message shows the branch and
        // district that failed, not the cleared values.
        val branchId = LocationPreferences.instance.getBranchId()
        val districtId = LocationPreferences.instance.getDistrictId()
        val errorMessage =
                getLocalizedString(R.string.error_info_delivery).format(branchId, districtId)
        it.norneNoController.resetAllSettings()
        // OK sends the user to LocationActivity to choose the location again.
        showErrorMessage(errorMessage) { activity -> LocationActivity.start(activity) }
    }

    /**
     * Only a BaseActivity gets this dialog, and the controller logs out before it appears.
     */
    private fun showFoodNotInStock(error: FoodNotStockException) = activity?.let {
        if (it !is BaseActivity) return@let

        it.norneNoController.logout()
        val errorMessage = getLocalizedString(R.string.error_stock_food).format(
            error.foodName, error.requestedCount, error.availableCount
        )
        // With availableCount 0 the activity closes through finishWithError; with, say, 3
        // requested and 1 available it closes through a plain finish.
        showErrorMessage(errorMessage) { _ ->
            if (error.availableCount == 0) {
                it.finishWithError()
            } else {
                it.finish()
            }
        }
    }

    /**
     * The same pattern as out-of-stock: BaseActivity only, logout first, and OK always ends with
     * finishWithError.
     */
    private fun showFindItemError(error: FindItemException) = activity?.let {
        if (it !is BaseActivity) return@let

        it.norneNoController.logout()
        val errorMessage = getLocalizedString(R.string.error_find_item).format(error.message)
        showErrorMessage(errorMessage) { _ -> it.finishWithError() }
    }

    /**
     * A missing session is handled silently by dropping the stored id; it needs no activity and
     * shows no dialog.
     */
    private fun clearSession() {
        UserPreferences.instance.setSessionId(null)
    }

    /**
     * Shows a resource message with a single OK button; a null listener means OK runs no follow-up
     * action.
     */
    private fun showErrorDialog(
        resId: Int,
        clickListener: ((Context) -> Unit)?
    ) = activity?.let {
        it.showDialog(resId, isCancelable) {
            addOkButton {
                clickListener?.invoke(it)
            }
        }
    }

    /**
     * The same as showErrorDialog, but for a message already formatted as a string.
     */
    private fun showErrorMessage(
        message: String,
        clickListener: ((Context) -> Unit)?
    ) = activity?.let {
        it.showDialog(message, isCancelable) {
            addOkButton {
                clickListener?.invoke(it)
            }
        }
    }

    /**
     * The helpers read this only after construction has finished, so it is already set even though
     * it is declared last.
     */
    private val isCancelable = false
}
