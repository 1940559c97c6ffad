/*
 * Watches a RecyclerView that uses a linear or staggered grid layout. It calls a load-more
 * callback when the last visible position comes within the threshold of the end. A loading flag
 * blocks repeat calls until the total item count grows past the count seen last time. reset clears
 * that tracking for a fresh list.
 */
package com.norneno.presentation.base.adapter.endless

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ScrollLoadListener : RecyclerView.OnScrollListener() {

    private var onLoadMore: (() -> Unit)? = null
    /**
     * Starts true, so the first check only records the current total instead of firing at once.
     */
    private var loading = true
    private var previousTotalItemCount = 0
    private val threshold = 20

    fun getThreshold(): Int = threshold

    fun setOnLoadMoreListener(listener: (() -> Unit)?) {
        onLoadMore = listener
    }

    fun reset() {
        previousTotalItemCount = 0
        loading = true
    }

    /**
     * Runs only when the scroll state changes, not on every scroll offset. With an unsupported
     * layout manager the method returns without doing anything.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val layoutManager = recyclerView.layoutManager ?: return

        val visibleItemCount = getVisibleChildCount(layoutManager) ?: return
        val totalItemCount = getTotalItemCount(layoutManager) ?: return
        val lastVisibleItemPosition = getLastVisibleItemPosition(layoutManager) ?: return

        //смотрим что при новом запросе размер изменился, если нет значит конец списка
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // Example: total 41, last visible position 15 and 8 visible children. 15 + 8 = 23, which
        // is at least 41 − 20 = 21, so the callback fires. Loading then stays set until the total
        // exceeds 41.
        if (!loading && (lastVisibleItemPosition + visibleItemCount >= totalItemCount - threshold)) {
            loading = true
            onLoadMore?.invoke()
        }
    }

    private fun getVisibleChildCount(layoutManager: RecyclerView.LayoutManager): Int? = when (layoutManager) {
        is LinearLayoutManager -> layoutManager.childCount
        is StaggeredGridLayoutManager -> layoutManager.childCount
        else -> null
    }

    private fun getTotalItemCount(layoutManager: RecyclerView.LayoutManager): Int? = when (layoutManager) {
        is LinearLayoutManager -> layoutManager.itemCount
        is StaggeredGridLayoutManager -> layoutManager.itemCount
        else -> null
    }

    /**
     * For staggered grids this uses the highest fully visible position across all spans, or 0 if
     * there is none.
     */
    private fun getLastVisibleItemPosition(layoutManager: RecyclerView.LayoutManager): Int? = when (layoutManager) {
        is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> layoutManager.findLastCompletelyVisibleItemPositions(null).max() ?: 0
        else -> null
    }
}
