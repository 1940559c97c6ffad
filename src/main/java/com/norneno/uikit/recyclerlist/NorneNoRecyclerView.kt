/*
 * Switches between the list and an optional empty view. An observer on the current adapter reruns
 * updateEmptyView whenever the item count can change, and setEmptyView and setAdapter rerun it
 * too.
 */
package com.norneno.uikit.recyclerlist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norneno.util.isEmpty
import com.norneno.util.setVisibleOrGone

class NorneNoRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var emptyView: View? = null

    /**
     * Item changes and moves keep the count the same, so they are not watched.
     */
    private val emptyObserver = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        updateEmptyView()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Detaching from the old adapter first stops it from driving the empty view after it is
        // replaced.
        this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        updateEmptyView()
    }

    private fun updateEmptyView() {
        val view = emptyView ?: return
        // No adapter counts as empty.
        val empty = adapter?.isEmpty() ?: true
        setVisibleOrGone(view, empty)
        setVisibleOrGone(this, !empty)
    }
}
