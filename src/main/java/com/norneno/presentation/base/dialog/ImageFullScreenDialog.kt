/*
 * Shows one image from a URL full screen inside a DialogFragment, with zoom and a vertical swipe
 * to close. The Factory stores the URL in the arguments. onCreateView wires up the photo view,
 * progress indicator and swipe layout, then starts the load with the dialog itself as the request
 * listener. Tapping on or outside the photo, swiping it away, or a failed load all close the
 * dialog. Swipe-to-close works only while the photo is unzoomed. The photo's minimum size follows
 * the display and is refreshed on configuration changes.
 */
package com.norneno.presentation.base.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norneno.domain.cart.CrashReporter
import com.norneno.presentation.base.view.photoview.OnOutsidePhotoTapListener
import com.norneno.presentation.base.view.photoview.OnPhotoTapListener
import com.norneno.presentation.base.view.photoview.OnScaleChangeListener
import com.norneno.presentation.base.view.photoview.PhotoView
import com.norneno.presentation.base.view.swipeLayout.DragDirectMode
import com.norneno.presentation.base.view.swipeLayout.SwipeBackLayout
import com.norneno.presentation.utils.ImageLoader
import com.norneno.util.approximatelyEquals
import com.norneno.util.setGone
import com.norneno.util.setVisible
import ru.NorneNo.KazanParmezan.R

class ImageFullScreenDialog : DialogFragment(), RequestListener<Drawable> {

    private var photoView: PhotoView? = null

    private var swipeLayout: SwipeBackLayout? = null

    private var progressView: View? = null

    /**
     * The window may be null, in which case the default window size is kept.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        (super.onCreateDialog(savedInstanceState)).apply {
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return this
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_image_fullscreen, container, false)

        val context = context
        arguments?.let { bundle ->

            if (context == null) {
                dismissAllowingStateLoss()
                return null
            }

            photoView = view.findViewById<PhotoView>(R.id.fragment_image_view)
            // The progress view is shown at once. The request listener below hides it on success
            // or failure.
            progressView = view.findViewById<View>(R.id.fragment_image_progress)?.apply {
                setVisible()
            }

            // photoView must be assigned first. When the activity is missing, the size stays 0 by
            // 0.
            updateMinimumSize()

            photoView?.setOnPhotoTapListener(object : OnPhotoTapListener {
                override fun onPhotoTap(view: ImageView, x: Float, y: Float) {
                    dismissAllowingStateLoss()
                }
            })
            photoView?.setOnOutsidePhotoTapListener(object : OnOutsidePhotoTapListener {
                override fun onOutsidePhotoTap(imageView: ImageView) {
                    dismissAllowingStateLoss()
                }
            })

            photoView?.setOnScaleChangeListener(object : OnScaleChangeListener {
                override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float, totalScaleFactor: Float) {
                    // swipeLayout is read when the scale changes, so this has no effect until
                    // swipeLayout is assigned further down. Pull-to-back is enabled only while the
                    // reported scale factor is about 1.
                    swipeLayout?.isEnablePullToBack = scaleFactor.approximatelyEquals(1f)
                }
            })

            val urlImage = bundle.getString(URL_IMAGE_KEY)
            photoView?.let {
                // Passing this as the listener sends the load result to onLoadFailed and
                // onResourceReady below.
                ImageLoader.with(context).load(urlImage).listener(this).into(it)
            }

            swipeLayout = view.findViewById<SwipeBackLayout>(R.id.fragment_swipe_layout)

            swipeLayout?.dragDirectMode = DragDirectMode.VERTICAL
            swipeLayout?.setFinishListener { dismissAllowingStateLoss() }
            swipeLayout?.setBackFactor(0.2f)
            swipeLayout?.isEnableFinishImmediately = true
            // The photo fades as it is dragged: at a move fraction of 0.3 its alpha is 0.7.
            swipeLayout?.setOnSwipeBackListener { moveFraction, _ ->
                photoView?.alpha = 1 - moveFraction
            }

            return view
        }
        // Reached only when no arguments are set, for example when the dialog was not created
        // through newInstance.
        dismissAllowingStateLoss()
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateMinimumSize()
    }

    /**
     * Sets the photo's minimum size to the display size, so the view is at least as large as the
     * screen.
     */
    private fun updateMinimumSize() {
        val wm = activity?.windowManager
        val size = Point()
        wm?.defaultDisplay?.getSize(size)

        photoView?.apply {
            minimumWidth = size.x
            minimumHeight = size.y
        }
    }

    companion object Factory {
        val TAG: String = ImageFullScreenDialog::class.java.simpleName

        /**
         * Puts the URL into the arguments and applies the full-screen style before the dialog is
         * shown.
         */
        fun newInstance(urlImage: String): ImageFullScreenDialog = ImageFullScreenDialog().apply {
            val args = Bundle()
            args.putString(URL_IMAGE_KEY, urlImage)
            arguments = args
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
            return this
        }

        private const val URL_IMAGE_KEY = "url_image"
    }

    /**
     * Returning false lets Glide go on to notify the target as usual while the dialog is closing.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        progressView?.setGone()

        dismissAllowingStateLoss()

        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide set the drawable on the photo view itself.
        progressView?.setGone()

        return false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            CrashReporter.log("ImageFullScreenDialog ${e.message}")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
