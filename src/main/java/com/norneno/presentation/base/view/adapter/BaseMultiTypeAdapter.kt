/*
 * Base RecyclerView adapter for a three-level expandable list held as a flat list of wrappers that
 * mirrors the visible rows. setItems fills the list with top-level wrappers only. Tapping a row
 * whose holder is a BaseViewHolder toggles it: expand splices that wrapper's visible children in
 * after it, and collapse removes them after collapsing any expanded child first. After every
 * toggle, ItemPositioner recomputes position data, all rows are rebound, and the toggle listener
 * hears whether any row is still expanded. Subclasses supply holder creation and binding for each
 * level.
 */
package com.norneno.presentation.base.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norneno.presentation.base.view.expandablerecycler.listener.ChangeListener
import com.norneno.presentation.base.view.expandablerecycler.listener.ToggleListener
import com.norneno.presentation.base.view.expandablerecycler.model.ChildItem
import com.norneno.presentation.base.view.expandablerecycler.model.ExpandableWrapper
import com.norneno.presentation.base.view.expandablerecycler.model.GrandParentItem
import com.norneno.presentation.base.view.expandablerecycler.model.ParentItem
import com.norneno.presentation.base.view.expandablerecycler.type.Position
import com.norneno.presentation.base.view.expandablerecycler.type.WrapperType
import com.norneno.presentation.base.view.expandablerecycler.util.ItemPositioner

private typealias Wrapper = ExpandableWrapper<ChildItem, ParentItem<ChildItem>, GrandParentItem<ParentItem<ChildItem>, ChildItem>>

abstract class BaseMultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ChangeListener {

    // Index in this list equals adapter position, which is why each insert and remove below is
    // paired with a notify call at the same index.
    private val wrappers = mutableListOf<Wrapper>()
    private var toggleListener: ToggleListener? = null

    // Set on attach and cleared on detach; outside code can read it but not set it.
    var recyclerView: RecyclerView? = null
        private set

    abstract fun createCategoryHolder(parent: ViewGroup, viewType: Int): BaseViewHolder

    abstract fun createSubcategoryHolder(parent: ViewGroup, viewType: Int): BaseViewHolder

    abstract fun createFoodHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindFood(holder: RecyclerView.ViewHolder, position: Int, item: ChildItem?, positionType: Position)

    abstract fun bindCategory(holder: BaseViewHolder, position: Int, item: GrandParentItem<*, *>?, positionType: Position)

    abstract fun bindSubcategory(holder: BaseViewHolder, position: Int, item: ParentItem<*>?, positionType: Position)

    @Suppress("UNCHECKED_CAST")
    fun setItems(items: List<GrandParentItem<*, *>>) {
        wrappers.clear()
        // Only top-level wrappers are added; deeper rows enter the list only through expand. The
        // cast is unchecked, so generic types are not verified here.
        items.forEach { wrappers.add(Wrapper(it as GrandParentItem<ParentItem<ChildItem>, ChildItem>)) }
        ItemPositioner.updatePositions(wrappers)
        notifyDataSetChanged()
    }

    fun setToggleListener(listener: ToggleListener?) {
        toggleListener = listener
    }

    fun hasExpandedCategories(): Boolean = wrappers.any { it.isExpanded }

    // Searches only child rows currently in the list, by uniqueParameter; returns -1 when that row
    // is not shown, e.g. while its parents are collapsed.
    fun findPosition(item: ChildItem): Int = wrappers.indexOfFirst {
        it.type == WrapperType.CHILD && it.uniqueParameter == item.uniqueParameter
    }

    fun expandIfCollapsed(index: Int, type: WrapperType) {
        val wrapper = wrappers.getOrNull(index) ?: return
        // Toggles only when the type matches and the row is collapsed, so repeated calls never
        // collapse it; an out-of-range index does nothing.
        if (wrapper.type == type && !wrapper.isExpanded) toggle(index)
    }

    fun collapseAll() {
        // Goes from last to first: collapse removes only rows after its index, so indices not yet
        // visited stay valid.
        for (index in wrappers.indices.reversed()) {
            if (wrappers[index].isExpanded) collapse(index)
        }
        // One position update and one full rebind after all collapses, rather than one per row.
        onToggled()
    }

    private fun toggle(position: Int) {
        if (wrappers[position].isExpanded) collapse(position) else expand(position)
        onToggled()
    }

    private fun expand(position: Int) {
        val wrapper = wrappers[position]
        wrapper.isExpanded = true
        // Children go right after the parent, in order: with the parent at 3 and two children,
        // they land at 4 and 5, each announced through onInserted.
        wrapper.visibleWrappers?.forEachIndexed { offset, child ->
            wrappers.add(position + 1 + offset, child)
            onInserted(position + 1 + offset, child.type)
        }
    }

    private fun collapse(position: Int) {
        val wrapper = wrappers[position]
        // With null children there is nothing to remove, but the row is still marked collapsed.
        val children = wrapper.visibleWrappers ?: emptyList()
        // First pass collapses expanded children so their own rows leave the list before they do;
        // lookups use identity, so only this exact wrapper object matches.
        children.forEach { child ->
            val index = wrappers.indexOfFirst { it === child }
            if (index >= 0 && child.isExpanded) collapse(index)
        }
        // Each child's index is looked up again because earlier removals shift the rows after it;
        // a child not found is skipped.
        children.forEach { child ->
            val index = wrappers.indexOfFirst { it === child }
            if (index >= 0) {
                wrappers.removeAt(index)
                onRemoved(index, child.type)
            }
        }
        wrapper.isExpanded = false
    }

    private fun onToggled() {
        ItemPositioner.updatePositions(wrappers)
        // Every row is rebound because updatePositions may change the Position passed to any bind
        // call, not only those near the toggled row.
        notifyItemRangeChanged(0, wrappers.size)
        if (hasExpandedCategories()) toggleListener?.onExpand() else toggleListener?.onCollapse()
    }

    // Called by expand and collapse for each row; the type is ignored here, and subclasses may
    // override these to react per level.
    override fun onInserted(position: Int, type: WrapperType) {
        notifyItemInserted(position)
    }

    override fun onRemoved(position: Int, type: WrapperType) {
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int = wrappers.size

    // The view type is the WrapperType ordinal, and onCreateViewHolder maps it back through
    // values().
    override fun getItemViewType(position: Int): Int = wrappers[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (WrapperType.values()[viewType]) {
                WrapperType.GRANDPARENT -> createCategoryHolder(parent, viewType)
                WrapperType.PARENT -> createSubcategoryHolder(parent, viewType)
                else -> createFoodHolder(parent, viewType)
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val wrapper = wrappers[position]
        when (wrapper.type) {
            // These casts hold because both create methods for these two levels are declared to
            // return BaseViewHolder.
            WrapperType.GRANDPARENT -> bindCategory(holder as BaseViewHolder, position, wrapper.grandParent, wrapper.position)
            WrapperType.PARENT -> bindSubcategory(holder as BaseViewHolder, position, wrapper.parent, wrapper.position)
            else -> bindFood(holder, position, wrapper.child, wrapper.position)
        }
        // Any BaseViewHolder row gets a toggle on click, a food row too if its holder is one; the
        // listener is replaced on every bind.
        if (holder is BaseViewHolder) {
            holder.itemView.setOnClickListener {
                // Reads the position at click time, since rows move after binding; a holder
                // without a position ignores the click.
                val current = holder.adapterPosition
                if (current != RecyclerView.NO_POSITION) toggle(current)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
