/*
 * Shows the user's feedback list and their order feedbacks, and lets them write and send new
 * feedback with an optional photo taken from the gallery or the camera. The inflated layout root
 * is a FeedbackView, and the fragment hands its callbacks to private loaders that run commands
 * through norneNoController with an ActivityResultCallback. A photo is added in these steps:
 * action dialog, then a storage permission request or a camera check, then an external activity,
 * and finally onActivityResult passes the file to the view. The fragment's methods share the
 * adapter, the view reference and photoFile. The adapter must exist before the view is created,
 * and photoFile must be set before the camera is launched.
 */
package com.norneno.presentation.feature.feedback.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.norneno.analytics.tracking.FeedbackTracker
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.event.FeedbackListResponse
import com.norneno.data.ws.event.FeedbackStatusResponse
import com.norneno.data.ws.event.OrderFeedbackListResponse
import com.norneno.domain.command.FeedbackOrdersCommand
import com.norneno.domain.command.FeedBacksCommand
import com.norneno.domain.command.SendFeedbackCommand
import com.norneno.domain.command.SendFeedbackWithImageCommand
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.format.DeviceIdHelper
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addButtonWithTitle
import com.norneno.presentation.base.dialog.addCancelButton
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.feedback.adapter.FeedbackAdapter
import com.norneno.presentation.feature.feedback.view.FeedbackView
import com.norneno.presentation.feature.feedback.view.UserType
import com.norneno.presentation.utils.ImageFileUtils
import com.norneno.util.getLocalizedString
import com.norneno.util.openAppSettings
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R
import java.io.File

class FeedbackFragment : BaseMainFragment() {

    companion object {
        /**
         * These request codes tell onActivityResult which picker the returned result belongs to.
         */
        const val REQUEST_CODE_LOAD_PHOTO_GALLERY = 146
        const val REQUEST_CODE_LOAD_PHOTO_CAMERA = 147

        fun newInstance(): FeedbackFragment = FeedbackFragment()
    }

    /**
     * Set only in onViewCreated. Every use goes through ?. so callbacks that arrive before the
     * view exists do nothing.
     */
    private var feedbackView: FeedbackView? = null
    /**
     * Created in onCreate and handed to the view in onViewCreated. Its loadingView is also the
     * progress target for pagination.
     */
    private var adapter: FeedbackAdapter? = null

    /**
     * Loads the first page, because lastId is null. The feedbackView shows the loading state only
     * when attachView is true. The result replaces the whole list, and useCache is passed to the
     * controller.
     */
    private fun loadFeedbacks(userType: UserType, branchId: Int, attachView: Boolean, useCache: Boolean) {
        val cmd = FeedBacksCommand(context = context, userType = userType, branchId = branchId, lastId = null)
        val callback = ActivityResultCallback<FeedbackListResponse>(baseActivity)

        if (attachView) {
            callback.setView(feedbackView)
        }

        callback.setLoading(true)
        callback.setOnSuccess { this.feedbackView?.setFeedbacks(it) }
        norneNoController.execute(cmd, callback, useCache)
    }

    /**
     * Loads the page after lastEventId. Progress shows on the adapter's loading row instead of the
     * whole view, and the results are appended.
     */
    private fun loadMoreFeedbacks(userType: UserType, branchId: Int, lastEventId: String?) {
        val cmd = FeedBacksCommand(context = context, userType = userType, branchId = branchId, lastId = lastEventId)
        val callback = ActivityResultCallback<FeedbackListResponse>(baseActivity)
        callback.setView(adapter?.loadingView)
        callback.setLoading(true)
        callback.setOnSuccess { this.feedbackView?.appendFeedbacks(it) }
        norneNoController.execute(cmd, callback)
    }

    /**
     * No view or loading flag is set, so this refresh shows no progress indicator. It runs on
     * start, with every list request and after each submit.
     */
    private fun loadOrderFeedbacks() {
        val cmd = FeedbackOrdersCommand(context)
        val callback = ActivityResultCallback<OrderFeedbackListResponse>(context as BaseActivity)
        callback.setOnSuccess { this.feedbackView?.setOrderFeedbacks(it) }
        norneNoController.execute(cmd, callback)
    }

    /**
     * Where the camera app writes the captured image through EXTRA_OUTPUT. The result intent
     * carries no image, so onActivityResult reads this field instead.
     */
    private var photoFile: File? = null

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun resolveTitle(context: Context): Int = R.string.title_reviews

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        adapter = FeedbackAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root of fragment_feedback must be a FeedbackView, or this cast throws.
        this.feedbackView = view as FeedbackView

        this.feedbackView?.setAdapter(adapter)
        // Every list request also refreshes the order feedbacks, so that data stays in step with
        // the list.
        this.feedbackView?.setOnFeedbacksRequested { type, branchId, attach, useCache ->
            loadFeedbacks(type, branchId, attach, useCache)
            loadOrderFeedbacks()
        }
        this.feedbackView?.setOnLoadMoreFeedbacks(this::loadMoreFeedbacks)
        this.feedbackView?.setOnSendClicked { text, type, photoFile, orderId ->
            sendFeedback(text, type, photoFile, orderId)
        }

        // The options are built again for each request. Gallery is always offered, camera only on
        // devices that have one, and delete only when an image is already attached.
        this.feedbackView?.setOnImageActionsRequested { hasImage ->
            showDialog {
                addButtonWithTitle(getLocalizedString(R.string.feedback_load_image_gallery)) {
                    requestExternalStoragePermission()
                }
                if (DeviceIdHelper.hasCamera()) {
                    addButtonWithTitle(getLocalizedString(R.string.feedback_load_image_camera)) {
                        openCamera()
                    }
                }
                if (hasImage) {
                    addButtonWithTitle(getString(R.string.feedback_delete_image)) {
                        this@FeedbackFragment.feedbackView?.setPhoto(null)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Data that is already loaded is not fetched again here; the view only shows its animated
        // loading state. Otherwise only the order feedbacks are requested.
        if (feedbackView?.isDataLoaded() == true) {
            feedbackView?.showLoading(animate = true)
        } else {
            loadOrderFeedbacks()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.feedback, menu)
        // The switch menu item is handed to the view, which then controls it.
        feedbackView?.setSwitchMenuItem(menu.findItem(R.id.action_feedback_switch))
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_LOAD_PHOTO_GALLERY)
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // resolveActivity returns null when no installed app can capture images. In that case the
        // error dialog is shown.
        if (intent.resolveActivity(context!!.packageManager) != null) {
            val file = ImageFileUtils.createImageFile(context)
            photoFile = file

            // The camera app receives a content URI made through FileProvider with this authority,
            // not a raw file path.
            val providerFile = FileProvider.getUriForFile(
                context!!,
                "com.example.shop.fileprovider",
                file
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, providerFile)

            startActivityForResult(intent, REQUEST_CODE_LOAD_PHOTO_CAMERA)
        } else {
            showDialog(R.string.error_no_camera) { addOkButton {} }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A gallery pick is turned into a local File and accepted only if that file exists and is
        // a regular file. A null URI is ignored and shows no dialog.
        if (requestCode == REQUEST_CODE_LOAD_PHOTO_GALLERY && resultCode == Activity.RESULT_OK) {
            val localPhotoUri = data?.data
            if (localPhotoUri != null) {
                val file = ImageFileUtils.getFileFromUri(context, localPhotoUri)
                if (file != null && file.isFile) {
                    feedbackView?.setPhoto(file)
                } else {
                    showDialog(R.string.error_adding_image) { addOkButton {} }
                }
            }
        } else if (requestCode == REQUEST_CODE_LOAD_PHOTO_CAMERA && resultCode == Activity.RESULT_OK) {
            // If photoFile is null, nothing is attached.
            photoFile?.let { feedbackView?.setPhoto(it) }
        } else {
            // Other request codes and cancelled or failed results go to the superclass. A
            // cancelled camera capture leaves photoFile set.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The click is tracked before validation, so invalid attempts are counted too. The checks run
     * in order and stop at the first failure. For example, empty text with a null type shows only
     * the empty-message dialog.
     */
    private fun sendFeedback(text: String, type: FeedBackType?, file: File?, orderId: String?) {
        FeedbackTracker.trackFeedbackSendClicked()

        if (text.isEmpty()) {
            showDialog(R.string.feedback_empty_message) { addOkButton {} }
            return
        }
        if (type == null) {
            showDialog(R.string.feedback_none_type) { addOkButton {} }
            return
        }
        if (orderId == null) {
            showDialog(R.string.feedback_error_empty_order_id) { addOkButton {} }
            return
        }

        // Both commands below share one callback.
        val callback = createSubmitRequest()

        // An attached file selects the image-upload command. Otherwise the text-only command is
        // sent with the same text, type and order id.
        if (file != null) {
            val cmd = SendFeedbackWithImageCommand(
                context = context,
                text = text,
                status = type,
                imageFile = file,
                orderId = orderId
            )
            norneNoController.execute(cmd, callback)
        } else {
            val cmd = SendFeedbackCommand(context = context, text = text, status = type, orderId = orderId)
            norneNoController.execute(cmd, callback)
        }
    }

    /**
     * The callback binds to feedbackView for loading state. On error, only NoInternetException is
     * tracked and shown to the user. Other errors get no handling here.
     */
    private fun createSubmitRequest(): ActivityResultCallback<FeedbackStatusResponse> {
        val callback = ActivityResultCallback<FeedbackStatusResponse>(baseActivity)
        callback.setView(feedbackView)
        callback.setOnError {
            if (it is NoInternetException) {
                FeedbackTracker.trackFeedbackFailed()
                showDialog(R.string.error_send_feedback) { addOkButton {} }
            }
        }
        // A success response is tracked as sent even when isSuccess is false. The form is cleared
        // only when isSuccess is true, but the order feedbacks reload in both cases.
        callback.setOnSuccess {
            FeedbackTracker.trackFeedbackSent()
            if (it.isSuccess) {
                showDialog(R.string.feedback_published_after_checking_moderator) { addOkButton {} }
                feedbackView?.clearForm()
            }

            loadOrderFeedbacks()
        }
        return callback
    }

    /**
     * The request is built lazily on the first gallery request, when the context is attached. It
     * is then reused for every later request.
     */
    private val readPermissionRequest by lazy {
        (context as BaseActivity).permissionsBuilder(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            .build()
    }

    private fun requestExternalStoragePermission() {
        // Listeners are set again before each send, so every request uses callbacks bound to this
        // fragment.
        configurePermissionRequest()
        readPermissionRequest.send()
    }

    private fun configurePermissionRequest() {
        readPermissionRequest.listeners {
            onAccepted { openGallery() }
            onDenied { this@FeedbackFragment.showStorageSettingsDialog() }
            onPermanentlyDenied { this@FeedbackFragment.showStorageSettingsDialog() }
            // On OK, nonce.use() sends the permission request again. Cancel leads to the settings
            // dialog instead.
            onShouldShowRationale { _, nonce ->
                showDialog(R.string.permission_read_external_storage_gallery) {
                    addOkButton { nonce.use() }
                    addCancelButton { this@FeedbackFragment.showStorageSettingsDialog() }
                }
            }
        }
    }

    /**
     * Shown after a denial. OK opens this app's system settings so the permission can be granted
     * there, and cancel only closes the dialog.
     */
    private fun showStorageSettingsDialog() {
        showDialog(R.string.permission_read_external_storage_gallery_settings) {
            addOkButton { context.openAppSettings() }
            addCancelButton {}
        }
    }
}
