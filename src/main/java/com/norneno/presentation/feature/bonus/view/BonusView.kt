/*
 * A bonus list screen: a RecyclerView with pull-to-refresh, an empty placeholder and a progress
 * indicator. All loading goes through two callbacks set by the host, which are no-ops until set.
 * fetchBonuses asks for adapter.threshold items, and the host answers with showBonuses, which
 * replaces the list and toggles the empty view. The adapter's load-more hook asks for the next
 * page after the last item's id, and the host answers with appendBonuses.
 */
package com.norneno.presentation.feature.bonus.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norneno.analytics.tracking.BonusTracker
import com.norneno.data.ws.event.BonusListResponse
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.feature.bonus.adapter.BonusAdapter
import com.norneno.util.setGone
import com.norneno.util.setVisible
import com.norneno.util.setVisibleOrGone
import ru.NorneNo.KazanParmezan.R

class BonusView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), LoadingView {

    private val adapter = BonusAdapter()
    /**
     * Parameters are the page size, whether to show loading, and whether the cache may be used.
     */
    private var onFetchBonuses: (limit: Int, showLoading: Boolean, useCache: Boolean) -> Unit = { _, _, _ -> }
    private var onLoadMoreBonuses: (limit: Int, lastId: String?) -> Unit = { _, _ -> }

    private val refreshView by lazy { findViewById<SwipeRefreshLayout>(R.id.bonuses_refresh) }
    private val listView by lazy { findViewById<RecyclerView>(R.id.bonuses_list) }
    private val emptyView by lazy { findViewById<View>(R.id.bonuses_empty) }
    private val progressView by lazy { findViewById<View>(R.id.bonuses_progress) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The back arrow finishes the hosting activity only when the context is an Activity;
        // otherwise it does nothing.
        findViewById<Toolbar>(R.id.bonuses_toolbar).setNavigationOnClickListener { (context as? Activity)?.finish() }
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        // A null last item sends a null id.
        adapter.setOnLoadMoreListener { last -> onLoadMoreBonuses(adapter.threshold, last?.id) }
        // A pull-to-refresh passes false, so it neither shows the progress view nor allows the
        // cache. The refresh spinner is stopped later by hideLoading.
        refreshView.setOnRefreshListener {
            BonusTracker.trackBonusListUpdated()
            fetchBonuses(false)
        }
    }

    fun setOnFetchBonuses(onFetchBonuses: (limit: Int, showLoading: Boolean, useCache: Boolean) -> Unit) {
        this.onFetchBonuses = onFetchBonuses
    }

    fun setOnLoadMoreBonuses(onLoadMoreBonuses: (limit: Int, lastId: String?) -> Unit) {
        this.onLoadMoreBonuses = onLoadMoreBonuses
    }

    fun isEmpty(): Boolean = adapter.getItems().isEmpty()

    fun fetchBonuses(showLoading: Boolean) {
        // One flag drives both options: fetchBonuses(true) shows progress and allows the cache,
        // while fetchBonuses(false) does neither.
        onFetchBonuses(adapter.threshold, showLoading, showLoading)
    }

    /**
     * hideLoading also stops the swipe-refresh spinner. The empty check runs after setItems, so it
     * reflects the new list.
     */
    fun showBonuses(response: BonusListResponse) {
        hideLoading()
        adapter.setItems(response.data.orEmpty())
        setVisibleOrGone(emptyView, isEmpty())
    }

    /**
     * Appending leaves the empty view and the loading state untouched.
     */
    fun appendBonuses(response: BonusListResponse) {
        adapter.addItems(response.data.orEmpty())
    }

    override fun showLoading() {
        progressView.setVisible()
    }

    override fun hideLoading() {
        refreshView.isRefreshing = false
        progressView.setGone()
    }
}
