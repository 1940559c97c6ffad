/*
 * Shows a growing list in a RecyclerView and asks for more data as the user nears the end.
 * Subclasses supply the item view holders and binding. While loading is enabled, the adapter adds
 * one extra loading row at the end and gives that row its own holder. A ScrollLoadListener is
 * added when the adapter is attached to a RecyclerView and removed when it is detached; it fires
 * the callback set through setOnLoadMoreListener. addItems and setItems use each page's size to
 * decide whether more pages are expected.
 */
package com.norneno.presentation.base.adapter.endless

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.NorneNo.KazanParmezan.R

abstract class EndlessAdapter<T, VH : RecyclerView.ViewHolder>() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val scrollListener = ScrollLoadListener()
    private val items = mutableListOf<T>()
    /**
     * Page size taken from the listener (20). A page of exactly this size counts as full, so
     * another page may follow.
     */
    val threshold = scrollListener.getThreshold()
    private var scrollCallback: (() -> Unit)? = null
    private var loadingEnabled = true
    /**
     * Index of the loading row, updated only inside getItemCount. getItemViewType compares against
     * the value last computed there.
     */
    private var loadingPosition = RecyclerView.NO_POSITION

    fun getItems(): List<T> = items

    fun setOnLoadMoreListener(listener: (item: T?) -> Unit) {
        // The callback does nothing while loading is disabled. Otherwise it passes the last item,
        // or null for an empty list, so the caller can request the page after it.
        scrollCallback = {
            if (loadingEnabled) {
                val item = if (items.isEmpty()) null else items.getOrNull(items.size - 1)
                listener.invoke(item)
            }
        }

        scrollListener.setOnLoadMoreListener(scrollCallback)
    }

    fun resetScrollState() {
        scrollListener.reset()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getItem(index: Int): T {
        return items[index]
    }

    fun addItems(list: List<T>?) {
        list?.let {
            // This runs before the duplicate check, so even a repeated page updates the loading
            // row: 20 items keep it, 12 items remove it.
            setLoadingEnabled(it.size == threshold)

            // If every incoming item is already held, nothing is inserted or notified.
            if (items.containsAll(it)) return

            // New items go right after the existing data items, ahead of the loading row.
            val start = getDataItemCount()
            items.addAll(it)
            notifyItemRangeInserted(start, it.size)
        }
    }

    fun setItems(list: List<T>?) {
        if (list == null) {
            items.clear()
            notifyDataSetChanged()
        } else {
            // Replacing the list restarts the listener's count tracking, so the new list can
            // trigger loading again.
            resetScrollState()
            setLoadingEnabled(list.size == threshold)
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)

        super.onDetachedFromRecyclerView(recyclerView)
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LOADING -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_loading, parent, false)
                LoadingViewHolder(v)
            }
            else ->
                createItemViewHolder(parent, viewType)
        }
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType != TYPE_LOADING) {
            @Suppress("UNCHECKED_CAST")
            bindItemView(holder as VH, position)
        }
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun bindItemView(holder: VH, position: Int)

    fun setLoadingEnabled(enabled: Boolean) {
        if (loadingEnabled != enabled) {
            loadingEnabled = enabled
            notifyDataSetChanged()
        }
    }

    open fun getDataItemCount(): Int = items.count()

    override fun getItemCount(): Int {
        var count = getDataItemCount()

        // one extra row at the end for the loading indicator
        if (loadingEnabled) {
            // With 5 data items the loading row sits at position 5 and the count becomes 6.
            loadingPosition = count
            count++
        }

        return count
    }

    open fun getDataItemViewType(position: Int): Int = 0

    override fun getItemViewType(position: Int): Int {
        return if (position == loadingPosition && loadingEnabled) {
            TYPE_LOADING
        } else {
            getDataItemViewType(position)
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Must differ from every type a subclass returns from getDataItemViewType. Otherwise
         * onCreateViewHolder builds a loading holder for that type and onBindViewHolder skips
         * binding it.
         */
        private const val TYPE_LOADING = 100
    }
}
