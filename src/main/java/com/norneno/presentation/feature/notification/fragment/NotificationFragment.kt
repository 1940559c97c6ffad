/*
 * Shows notifications in a swipe-to-refresh, one-column staggered list that pages in more items,
 * and shows a tappable empty image when there are none. onStart requests the first page unless the
 * fragment still holds a list from before, in which case it refills an empty adapter from that
 * list. requestNotifications replaces the adapter's items and loadMore appends the page after a
 * given notification. Both run a NotificationsCommand through norneNoController with an
 * ActivityResultCallback. Only the first-page callback is given this fragment as its LoadingView,
 * and isInitialLoad decides whether that load shows the full-screen progress view.
 */
package com.norneno.presentation.feature.notification.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norneno.analytics.tracking.NotificationTracker
import com.norneno.data.dto.Notification
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.event.NotificationListResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.NotificationsCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.util.getAccentColor
import com.norneno.util.isEmpty
import com.norneno.util.isNotEmpty
import com.norneno.util.isNullOrEmpty
import com.norneno.util.setGone
import com.norneno.util.setVisible
import com.norneno.util.setVisibleOrGone
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R

class NotificationFragment : BaseMainFragment(), LoadingView {

    override fun resolveTitle(context: Context): Int = R.string.title_notifications

    /**
     * Holds the last non-empty first page, kept on the fragment instance for onStart. Pages
     * appended by loadMore are never stored here.
     */
    private var notifications: List<Notification>? = null
    /**
     * The adapter is created once per fragment instance, so it can still hold items when onStart
     * runs again.
     */
    private val adapter by lazy {
        com.norneno.presentation.feature.notification.adapter.NotificationAdapter()
    }

    private var layoutManager: FSStaggeredGridLayoutManager? = null

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressView: LoadingView
    private lateinit var emptyImage: ImageView

    /**
     * This is set at the start of each requestNotifications call. It is false for pull-to-refresh,
     * so showLoading then skips the progress view.
     */
    private var isInitialLoad = true

    companion object {
        fun newInstance(): NotificationFragment {
            return NotificationFragment()
        }
    }

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

        refreshLayout.setColorSchemeColors(context.getAccentColor())

        layoutManager = FSStaggeredGridLayoutManager(context, 1)
        recyclerView = view.findViewById(R.id.list_notification)
        recyclerView.layoutManager = layoutManager

        // A refresh skips the cache and counts as non-initial, so only the swipe spinner shows.
        refreshLayout.setOnRefreshListener {
            NotificationTracker.trackNotificationListUpdated()
            requestNotifications(initial = false, useCache = false)
        }

        // Null notifications are ignored; otherwise the next page is requested after that
        // notification's id.
        adapter.setOnLoadMoreListener { notification ->
            notification?.let { loadMore(it) }
        }

        recyclerView.adapter = adapter

        emptyImage.setOnClickListener {
            navigationListener?.setCurrentItem(MenuTypeItem.MENU)
        }
    }

    private fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_notification)
        emptyImage = view.findViewById(R.id.empty_image_notification)
        progressView = view.findViewById<View>(R.id.progress_view_notification) as LoadingView
    }

    override fun onStart() {
        super.onStart()

        // Requesting only when the adapter is empty keeps a surviving adapter from being reset.
        // For example, with a stored list and a non-empty adapter, nothing happens.
        if (notifications.isNullOrEmpty()) {
            requestNotifications(true)
        } else if (adapter.isEmpty()) {
            adapter.setItems(notifications)
            emptyImage.setGone()
        }
    }

    private fun requestNotifications(initial: Boolean = true, useCache: Boolean = true) {
        isInitialLoad = initial

        val threshold = adapter.threshold
        // The adapter stops triggering loadMore while the list is being replaced, and is
        // re-enabled only on success. After an error it stays off until a later request succeeds.
        adapter.setLoadingEnabled(false)

        // The second argument is null here, where loadMore passes a notification id.
        val command = NotificationsCommand(context, null, threshold)
        val callback = ActivityResultCallback<NotificationListResponse>(baseActivity)
        callback.setView(this)
        callback.setOnSuccess {
            adapter.setLoadingEnabled(true)

            val notifications = it.notifications
            // For an empty result the refresh layout is hidden as well as the list.
            setVisibleOrGone(refreshLayout, notifications.isNotEmpty())

            if (notifications.isNotEmpty()) {
                this.notifications = notifications
                adapter.setItems(notifications)
            } else {
                showEmptyView()
            }
        }
        // Only NoInternetException changes the views here; other errors leave them as they are.
        callback.setOnError {
            if (it is NoInternetException) {
                refreshLayout.setGone()
                showEmptyView()
            }
        }
        // Each request first undoes an earlier empty view by showing the list and hiding the
        // image.
        callback.setOnStart {
            recyclerView.setVisible()
            emptyImage.setGone()
        }

        // useCache is false only for pull-to-refresh.
        norneNoController.execute(command, callback, useCache)
    }

    private fun loadMore(notification: Notification) {
        val threshold = adapter.threshold
        val command = NotificationsCommand(context, notification.id, threshold)

        val callback = ActivityResultCallback<NotificationListResponse>(baseActivity)
        // The new page is appended to the adapter only, so the notifications field keeps just the
        // first page.
        callback.setOnSuccess { adapter.addItems(it.notifications) }
        callback.setOnError {
            if (it is NoInternetException) {
                context.showDialog(getString(R.string.error_loading)) {
                    addOkButton {}
                }
            }
        }

        norneNoController.execute(command, callback)
    }

    private fun showEmptyView() {
        recyclerView.setGone()
        emptyImage.setVisible()
    }

    override fun showLoading() {
        // Only the initial load shows the full-screen progress; refreshes use the swipe indicator
        if (!isInitialLoad) return

        progressView.showLoading()
    }

    /**
     * Both the swipe spinner and the progress view are cleared, whichever one was shown.
     */
    override fun hideLoading() {
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }

        progressView.hideLoading()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The null-safe call covers a configuration change before onViewCreated has created the
        // layout manager.
        layoutManager?.invalidateSpanAssignments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
