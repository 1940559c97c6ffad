/*
 * Shows the sales list screen. loadSales sends a SalesCommand through norneNoController with a
 * callback that switches between the list and an empty-state image and feeds the results into the
 * adapter. The fragment acts as the callback's LoadingView, so showLoading and hideLoading drive
 * either the progress view or the pull-to-refresh spinner. A load runs in onStart only while the
 * adapter is empty, and pull-to-refresh reloads with useCache set to false. setupRecyclerView
 * attaches a fresh layout manager when the view is created and again 50 ms after each
 * configuration change.
 */
package com.norneno.presentation.feature.sale.fragment

import androidx.lifecycle.Lifecycle
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable
import com.norneno.data.ws.event.SaleListResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.SalesCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.feature.sale.adapter.SalesAdapter
import com.norneno.util.getAccentColor
import com.norneno.util.getThemeColor
import com.norneno.util.isEmpty
import com.norneno.util.setGone
import com.norneno.util.setVisible
import ru.NorneNo.KazanParmezan.R

class SalesFragment: BaseMainFragment(), LoadingView {

  private lateinit var salesRecyclerView: RecyclerView
  private var progressView: View? = null
  private lateinit var emptyView: ImageView

  private var refreshLayout: SwipeRefreshLayout? = null

  /**
   * The adapter belongs to the fragment rather than to its view, so its items outlive
   * onDestroyView and a recreated view shows them again without a reload.
   */
  private val salesAdapter: SalesAdapter by lazy {
    SalesAdapter()
  }
  /**
   * A new instance is made on every setupRecyclerView call, and it is cleared in onDestroyView.
   */
  private var layoutManager: FSStaggeredGridLayoutManager? = null

  override fun inject(appComponent: ActivityInjector) {
    appComponent.inject(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_sales, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    salesRecyclerView = view.findViewById(R.id.sales_recyclerView)
    setupRecyclerView()

    emptyView = view.findViewById(R.id.empty_view_sales)
    emptyView.setImageDrawable(createEmptyIcon())

    progressView = view.findViewById(R.id.progress_view)

    refreshLayout = view.findViewById(R.id.sales_view_refresh)
    refreshLayout?.setColorSchemeColors(context.getAccentColor())
    // A manual refresh passes useCache = false to the controller.
    refreshLayout?.setOnRefreshListener { loadSales(false) }
  }

  override fun onStart() {
    super.onStart()
    // Returning to a fragment that already has items keeps them and sends no new request.
    if (salesAdapter.isEmpty()) {
      loadSales()
    }
  }

  private fun loadSales(useCache: Boolean = true) {
    val command = SalesCommand(context)
    val callback = ActivityResultCallback<SaleListResponse>(baseActivity)
    callback.setView(this)
    // Each load first restores the list and hides the empty image, which clears any empty state
    // left by an earlier load.
    callback.setOnStart {
      salesRecyclerView.setVisible()
      emptyView.setGone()
    }
    callback.setOnError {
      // Only NoInternetException switches to the empty image, and any other error leaves the
      // current list as it is.
      if (it is NoInternetException) {
        showEmptyState()
      }
    }
    callback.setOnSuccess { response ->
      handleSales(response)
    }

    norneNoController.execute(command, callback, useCache)
  }

  private fun handleSales(response: SaleListResponse) {
    val sales = response.sales
    // When the list is null or empty, the empty image is shown and setItems still runs with that
    // same value.
    if (sales.isNullOrEmpty()) {
      showEmptyState()
    }
    salesAdapter.setItems(sales)
  }

  private fun showEmptyState() {
    salesRecyclerView.setGone()
    emptyView.setVisible()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // The rebuild runs 50 ms later, and by then the view may already be gone, which is why
    // setupRecyclerView checks first.
    salesRecyclerView.postDelayed({ setupRecyclerView() }, 50)
  }

  private fun setupRecyclerView() {
    // These guards stop a delayed call from touching views after onDestroyView or once the
    // fragment is destroyed.
    if (view == null) {
      return
    }

    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
      return
    }

    // A span count of 1 gives a single-column list.
    layoutManager = FSStaggeredGridLayoutManager(context, 1)

    // Detach first so the list is laid out again with the new layout manager
    salesRecyclerView.adapter = null
    salesRecyclerView.layoutManager = null

    salesRecyclerView.adapter = salesAdapter
    salesRecyclerView.layoutManager = layoutManager
  }

  override fun onDestroyView() {
    super.onDestroyView()
    layoutManager = null
  }

  override fun showLoading() {
    // While the swipe spinner is showing, the central progress view stays hidden, so only one
    // indicator appears at a time.
    if (refreshLayout?.isRefreshing == false) {
      progressView?.setVisible()
    }
  }

  override fun hideLoading() {
    // This ends whichever indicator showLoading started, whether the swipe spinner or the progress
    // view.
    if (refreshLayout?.isRefreshing == true) {
      refreshLayout?.isRefreshing = false
    }
    progressView?.setGone()
  }

  private fun createEmptyIcon(): Drawable {
    val colorEmptyIconMain = context.getThemeColor(R.attr.colorEmptyIconMain)
    val colorEmptyIconLight = context.getThemeColor(R.attr.colorEmptyIconLight)

    // The drawable's paths are recolored with theme colors so the empty image follows the current
    // theme, and each name used here must match a path in empty_sales.
    val drawable = VectorMasterDrawable(context, R.drawable.empty_sales)
    drawable.getPathModel("path_1").setFillColor(colorEmptyIconMain)
    drawable.getPathModel("path_2").setFillColor(colorEmptyIconMain)
    drawable.getPathModel("path_3").setStrokeColor(colorEmptyIconMain)
    drawable.getPathModel("path_4").setFillColor(colorEmptyIconMain)
    drawable.getPathModel("path_5").setStrokeColor(colorEmptyIconLight)
    return drawable
  }

  /**
   * This string resource is used as the screen title.
   */
  override fun resolveTitle(context: Context) = R.string.title_sales

  companion object {

    /**
     * Creates a fragment with no arguments.
     */
    fun newInstance() = SalesFragment()
  }
}
