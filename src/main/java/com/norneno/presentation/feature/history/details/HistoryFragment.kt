/*
 * Shows the user's order history as a paged list with pull-to-refresh, an empty-state image and
 * navigation to order details. onViewCreated wires the views, layout manager and adapter
 * callbacks, then starts the first load. loadOrders fetches the first page and replaces the list,
 * while loadMoreOrders fetches the page after an order the adapter reports and appends it. Every
 * successful page is also added to the shared OrderCache, which refresh and onDestroyView clear.
 * The isFirstLoad flag decides whether showProgress reveals the full-screen progress view.
 */
package com.norneno.presentation.feature.history.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norneno.analytics.tracking.EmptyScreenTracker
import com.norneno.analytics.tracking.OrderTracker
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.event.OrderHistoryResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.HistoryCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity
import com.norneno.presentation.feature.history.adapter.HistoryOrderAdapter
import com.norneno.presentation.feature.history.details2.OrderCache
import com.norneno.presentation.utils.WidgetUtils
import com.norneno.util.createEmptyOrderDrawable
import com.norneno.util.getAccentColor
import com.norneno.util.setGone
import com.norneno.util.setVisible
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R

// HistoryFragment — экран истории заказов пользователя.
class HistoryFragment : BaseMainFragment(), LoadingView {

    /**
     * Created on first access and then kept for the fragment instance, so the same adapter is
     * reattached if the view is destroyed and recreated.
     */
    private val adapter by lazy { HistoryOrderAdapter() }

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressView: View
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var emptyImage: ImageView

    /**
     * Nullable because it is only assigned in onViewCreated, and onConfigurationChanged uses it
     * through a safe call.
     */
    private var layoutManager: FSStaggeredGridLayoutManager? = null
    /**
     * Set by every loadOrders call and read by showProgress: true for the initial load, false for
     * a pull-to-refresh.
     */
    private var isFirstLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_history, container, false)

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        swipeRefreshLayout.setColorSchemeColors(context.getAccentColor())
        // A single-span staggered grid, which onConfigurationChanged asks to recompute its span
        // assignments.
        layoutManager = FSStaggeredGridLayoutManager(context, 1)
        recyclerView.layoutManager = layoutManager
        swipeRefreshLayout.setOnRefreshListener { refresh() }
        adapter.listener = { order -> openDetails(order) }
        adapter.setOnLoadMoreListener { order -> loadMoreOrders(order) }
        recyclerView.adapter = adapter
        emptyImage.setImageDrawable(createEmptyOrderDrawable(SettingsPreferences.activityField, context))
        // A tap on the empty-state image switches the main navigation to the menu tab.
        emptyImage.setOnClickListener {
            EmptyScreenTracker.trackEmptyHistoryGoToMenu()
            navigationListener?.setCurrentItem(MenuTypeItem.MENU)
        }
        loadOrders()
    }

    /**
     * The default of false means a pull-to-refresh shows only the swipe spinner, not the full
     * progress view.
     */
    fun refresh(isFirstLoad: Boolean = false) {
        // Track history updated event
        OrderTracker.trackHistoryUpdated()
        // The cache is emptied first so that it is rebuilt only from the pages this reload
        // returns.
        OrderCache.clear()
        loadOrders(isFirstLoad)
        WidgetUtils.sendUpdatetWidget(context)
    }

    private fun initViews(view: View) {
        this.swipeRefreshLayout = view.findViewById(R.id.history_swipe_refresh_layout)
        this.recyclerView = view.findViewById(R.id.history_order_list)
        emptyImage = view.findViewById(R.id.empty_image_history)
        this.progressView = view.findViewById(R.id.progress_view)
    }

    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun loadOrders(isFirstLoad: Boolean = true) {
        // Paging stays off until the first page arrives and onSuccess turns it back on, so
        // load-more cannot fire against a list that is being replaced.
        adapter.setLoadingEnabled(false)
        this.isFirstLoad = isFirstLoad
        // Passes null where loadMoreOrders passes an order id, so this request starts from the
        // beginning of the history.
        val command = HistoryCommand(context, null, adapter.threshold)
        val callback = ActivityResultCallback<OrderHistoryResponse>(baseActivity)
        callback.setView(this)
        callback.setOnStart {
            recyclerView.setVisible()
            emptyImage.setGone()
        }
        callback.setOnSuccess {
            adapter.setLoadingEnabled(true)
            // An empty result switches to the empty-state image instead of clearing the adapter,
            // so the old items stay in the hidden list.
            if (it.orders?.isEmpty() == true) {
                showEmptyState()
            } else {
                OrderCache.addOrders(it.orders)
                adapter.setItems(it.orders)
            }
        }
        // This lambda handles only NoInternetException, showing a dialog and then the empty state.
        callback.setOnError { exception -> if (exception is NoInternetException) showErrorMessage(R.string.error_loading_history) }
        norneNoController.execute(command, callback)
    }

    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun loadMoreOrders(order: Order?) {
        // Without an order there is nothing to continue from, so no request is sent.
        if (order == null) return
        val command = HistoryCommand(baseActivity, order.id, adapter.threshold)
        val callback = ActivityResultCallback<OrderHistoryResponse>(baseActivity)
        // New orders are appended with addItems, not replaced, and this callback does not change
        // the loading flag.
        callback.setOnSuccess {
            OrderCache.addOrders(it.orders)
            adapter.addItems(it.orders)
        }
        callback.setOnError { exception ->
            if (exception is NoInternetException) {
                context.showDialog(getString(R.string.error_loading)) {
                    addOkButton { }
                }
            }
        }
        norneNoController.execute(command, callback)
    }

    private fun openDetails(order: Order) {
        // Request code 128 is the value that onActivityResult checks for.
        HistoryOrderDetailsActivity.start(this, order.id, 128)
    }

    private fun showErrorMessage(res: Int) {
        context.showDialog(res) {
            addOkButton { }
        }
        // After the dialog is shown, the list is hidden and the empty-state image is made visible.
        showEmptyState()
    }

    private fun showEmptyState() {
        recyclerView.setGone()
        emptyImage.setVisible()
    }

    override fun showProgress() {
        if (isFirstLoad) progressView.setVisible()
    }

    override fun hideProgress() {
        // Stops the swipe spinner started by a refresh; the progress view is hidden in every case.
        if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false
        progressView.setGone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared with the view because only this screen's loads fill it.
        OrderCache.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 128 && resultCode == Activity.RESULT_OK) {
            // A missing or non-MenuTypeItem extra falls back to BASKET. For example, RESULT_OK
            // with null data opens the basket tab.
            val menuItem = data?.getSerializableExtra("EXTRA_MENU_ITEM") as? MenuTypeItem ?: MenuTypeItem.BASKET
            navigationListener?.setCurrentItem(menuItem)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        layoutManager?.invalidateSpanAssignments()
    }

    override fun resolveTitle(context: Context) = R.string.title_order_history

    companion object {

        fun newInstance() = HistoryFragment()
    }
}
