/*
 * A feedback screen with a form (order spinner, good/bad choice, text, photo) and a paged feedback
 * list with pull-to-refresh. A menu item switches the list between all feedbacks and the user's
 * own. The view never loads or sends anything itself: it calls lambdas set by the host with the
 * current userType and the branch id from LocationPreferences. The host pushes results back
 * through setFeedbacks, appendFeedbacks and setOrderFeedbacks. The first request fires once the
 * view is attached and onFeedbacksRequested is set, whichever happens last, and requested keeps
 * that initial call from repeating.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norneno.analytics.tracking.FeedbackTracker
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.location.LocationPreferences
import com.norneno.data.ws.event.FeedbackListResponse
import com.norneno.data.ws.event.OrderFeedbackListResponse
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.feature.feedback.adapter.FeedbackAdapter
import com.norneno.util.getAccentColor
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R
import java.io.File

class FeedbackView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs), LoadingView {

    /**
     * Assigned in onFinishInflate; reading these before inflation finishes throws.
     */
    private lateinit var orderSpinner: Spinner
    private lateinit var typeGroup: RadioGroup
    private lateinit var textInput: EditText
    private lateinit var photoView: ImageView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private var adapter: FeedbackAdapter? = null
    private var switchMenuItem: MenuItem? = null
    /**
     * Chooses which list is requested; it is flipped by the switch menu item and passed to every
     * request and load-more.
     */
    private var userType = UserType.FEEDBACK_ALL
    /**
     * Kept in the same order as the spinner titles, so a spinner position maps back to an order
     * id.
     */
    private var orderFeedbacks: List<OrderFeedback> = emptyList()
    private var photo: File? = null
    /**
     * Set true by setFeedbacks and never reset in this view.
     */
    private var dataLoaded = false
    /**
     * Set only when a request actually reached a listener; it stays false while
     * onFeedbacksRequested is null.
     */
    private var requested = false

    private var onFeedbacksRequested: ((UserType, Int, Boolean, Boolean) -> Unit)? = null
    private var onLoadMoreFeedbacks: ((UserType, Int, String?) -> Unit)? = null
    private var onSendClicked: ((String, FeedBackType?, File?, String?) -> Unit)? = null
    private var onImageActionsRequested: ((Boolean) -> Unit)? = null

    /**
     * Read on every access, so each request uses the branch stored at that moment.
     */
    private val branchId: Int
        get() = LocationPreferences.instance.branchId

    override fun onFinishInflate() {
        super.onFinishInflate()
        orderSpinner = findViewById(R.id.feedback_order)
        typeGroup = findViewById(R.id.feedback_type)
        textInput = findViewById(R.id.feedback_text)
        photoView = findViewById(R.id.feedback_photo)
        refreshLayout = findViewById(R.id.feedback_refresh)
        recyclerView = findViewById(R.id.feedback_list)

        recyclerView.layoutManager = LinearLayoutManager(context)
        refreshLayout.setColorSchemeColors(context.getAccentColor())
        refreshLayout.setOnRefreshListener {
            FeedbackTracker.trackFeedbackListUpdated()
            // A manual refresh asks for fresh data without the cache.
            requestFeedbacks(attach = false, useCache = false)
        }
        textInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) FeedbackTracker.trackFeedbackWriteClicked()
        }
        // Passes true when a photo is already set.
        photoView.setOnClickListener { onImageActionsRequested?.invoke(photo != null) }
        findViewById<View>(R.id.feedback_send).setOnClickListener {
            // The text is trimmed; the type and order id are null when nothing is checked or no
            // matching order exists.
            onSendClicked?.invoke(textInput.text.toString().trim(), selectedType(), photo, selectedOrderId())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only the first attach that finds a listener triggers a request; later reattachments do
        // not.
        if (!requested) {
            requestFeedbacks(attach = true, useCache = true)
        }
    }

    /**
     * Must be called after inflation because recyclerView is lateinit. Load-more reads userType
     * and branchId when it fires, not when this is called. A null adapter clears the list's
     * adapter.
     */
    fun setAdapter(adapter: FeedbackAdapter?) {
        this.adapter = adapter
        recyclerView.adapter = adapter
        adapter?.setOnLoadMoreListener { last -> onLoadMoreFeedbacks?.invoke(userType, branchId, last?.id) }
    }

    fun setOnFeedbacksRequested(listener: (UserType, Int, Boolean, Boolean) -> Unit) {
        onFeedbacksRequested = listener
        // Covers the case where the view was attached before the listener was set.
        if (isAttachedToWindow && !requested) requestFeedbacks(attach = true, useCache = true)
    }

    fun setOnLoadMoreFeedbacks(listener: (UserType, Int, String?) -> Unit) {
        onLoadMoreFeedbacks = listener
    }

    fun setOnSendClicked(listener: (String, FeedBackType?, File?, String?) -> Unit) {
        onSendClicked = listener
    }

    fun setOnImageActionsRequested(listener: (Boolean) -> Unit) {
        onImageActionsRequested = listener
    }

    /**
     * A response with null feedbacks passes an empty list.
     */
    fun setFeedbacks(response: FeedbackListResponse) {
        dataLoaded = true
        refreshLayout.isRefreshing = false
        adapter?.setItems(response.feedbacks ?: emptyList())
    }

    fun appendFeedbacks(response: FeedbackListResponse) {
        adapter?.addItems(response.feedbacks ?: emptyList())
    }

    fun setOrderFeedbacks(response: OrderFeedbackListResponse) {
        orderFeedbacks = response.orderFeedbacks ?: emptyList()
        // Each title uses the order number, falling back to the id when the number is null.
        val titles = orderFeedbacks.map { getLocalizedString(R.string.feedback_order_number).format(it.number ?: it.id) }
        orderSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, titles)
    }

    fun setPhoto(file: File?) {
        photo = file
        if (file == null) {
            photoView.setImageResource(R.drawable.ic_photo)
        } else {
            photoView.setImageURI(Uri.fromFile(file))
        }
    }

    fun isDataLoaded(): Boolean = dataLoaded

    /**
     * Always requests with attach and cache, even when a request was already made; animate only
     * controls the spinner.
     */
    fun showLoading(animate: Boolean) {
        if (animate) showLoading()
        requestFeedbacks(attach = true, useCache = true)
    }

    fun setSwitchMenuItem(item: MenuItem) {
        switchMenuItem = item
        updateSwitchTitle()
        // Flips the mode, retitles the item and passes null to setItems before requesting the
        // other list. Returning true marks the click as handled.
        item.setOnMenuItemClickListener {
            userType = if (userType == UserType.FEEDBACK_ALL) UserType.FEEDBACK_USER else UserType.FEEDBACK_ALL
            updateSwitchTitle()
            adapter?.setItems(null)
            requestFeedbacks(attach = true, useCache = true)
            true
        }
    }

    /**
     * Leaves the order spinner selection as it is.
     */
    fun clearForm() {
        textInput.setText("")
        typeGroup.clearCheck()
        setPhoto(null)
    }

    override fun showLoading() {
        refreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        refreshLayout.isRefreshing = false
    }

    /**
     * Does nothing while no listener is set, leaving requested false so that attaching or
     * setOnFeedbacksRequested can try again.
     */
    private fun requestFeedbacks(attach: Boolean, useCache: Boolean) {
        val listener = onFeedbacksRequested ?: return
        requested = true
        listener(userType, branchId, attach, useCache)
    }

    private fun updateSwitchTitle() {
        // The title names the mode the click switches to: while all feedbacks are shown, it offers
        // the user's own.
        val title = if (userType == UserType.FEEDBACK_ALL) R.string.feedback_show_mine else R.string.feedback_show_all
        switchMenuItem?.title = getLocalizedString(title)
    }

    /**
     * Any other id, including -1 when nothing is checked, gives null.
     */
    private fun selectedType(): FeedBackType? = when (typeGroup.checkedRadioButtonId) {
        R.id.feedback_type_good -> FeedBackType.GOOD
        R.id.feedback_type_bad -> FeedBackType.BAD
        else -> null
    }

    /**
     * selectedItemPosition is -1 for an empty spinner; getOrNull turns that, and any index beyond
     * the list, into null.
     */
    private fun selectedOrderId(): String? = orderFeedbacks.getOrNull(orderSpinner.selectedItemPosition)?.id
}
