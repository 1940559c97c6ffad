/*
 * Builds a vertical list of input rows from TitleListItem descriptions, with an optional title
 * label on top, and passes row events to listeners set by the owner. Each row view gets this view
 * as a constructor argument. The internal onValueChanged, onItemClick and onItemChecked methods
 * forward to those listeners, and createAdapter and createSpinnerListener call the creator
 * lambdas. Rows are stored in insertion order keyed by their item, so lookups by item and by model
 * name reach the same view.
 */
package com.norneno.presentation.base.view.titlelist

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.adapter.BaseListAdapter
import com.norneno.presentation.base.view.FieldValue
import com.norneno.util.dpToPx
import com.norneno.util.getThemeColor
import ru.NorneNo.KazanParmezan.R

class TitleListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Insertion-ordered, so iterating it follows the on-screen row order.
     */
    private val itemViews = LinkedHashMap<TitleListItem, TitleListItemView>()
    private var listener: ((TextDataModelName, String?) -> Unit)? = null
    private var clickListener: ((TextDataModelName) -> Unit)? = null
    private var checkListener: ((TitleListItem, Boolean) -> Unit)? = null
    private var adapterCreator: (() -> BaseListAdapter<*>)? = null
    private var spinnerListenerCreator: (() -> AdapterView.OnItemSelectedListener)? = null

    val views: Map<TitleListItem, TitleListItemView>
        get() = itemViews

    /**
     * The same map typed by FieldValue; Map's covariant value type lets the row views be read as
     * field values.
     */
    val inputViews: Map<TitleListItem, FieldValue>
        get() = itemViews

    init {
        orientation = VERTICAL
    }

    fun setItems(title: String?, items: List<TitleListItem>) {
        // Clearing both the children and the map first makes each call replace the rows instead of
        // adding to them.
        removeAllViews()
        itemViews.clear()
        // A null or empty title adds no header, so the children are only rows.
        if (!title.isNullOrEmpty()) {
            val padding = context.dpToPx(16)
            addView(TextView(context).apply {
                text = title
                setTextColor(context.getThemeColor(R.attr.colorMainTextLight))
                setPadding(padding, padding, padding, padding / 2)
            })
        }
        items.forEach { item ->
            val view = TitleListItemView(context, item, this)
            itemViews[item] = view
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun setData(title: String, items: List<PersonalInfoModel>, parent: ViewGroup) {
        // PersonalInfoModel items go straight to setItems, which needs them to be TitleListItem.
        setItems(title, items)
    }

    fun setListener(listener: (TextDataModelName, String?) -> Unit) {
        this.listener = listener
    }

    fun setClickListener(clickListener: (TextDataModelName) -> Unit) {
        this.clickListener = clickListener
    }

    fun setCheckListener(checkListener: (TitleListItem, Boolean) -> Unit) {
        this.checkListener = checkListener
    }

    fun setAdapterCreator(adapterCreator: () -> BaseListAdapter<*>) {
        this.adapterCreator = adapterCreator
    }

    fun setSpinnerListenerCreator(creator: () -> AdapterView.OnItemSelectedListener) {
        this.spinnerListenerCreator = creator
    }

    fun setItemEnabled(modelName: TextDataModelName, enabled: Boolean) {
        // Model names with no matching row are ignored.
        findItemView(modelName)?.isEnabled = enabled
    }

    fun setItemValue(modelName: TextDataModelName, value: String) {
        findItemView(modelName)?.setValue(value)
    }

    private fun findItemView(modelName: TextDataModelName) =
            itemViews.entries.firstOrNull { it.key.modelName == modelName }?.value

    internal fun onValueChanged(item: TitleListItem, value: String?) {
        listener?.invoke(item.modelName, value)
    }

    internal fun onItemClick(item: TitleListItem) {
        clickListener?.invoke(item.modelName)
    }

    internal fun onItemChecked(item: TitleListItem, checked: Boolean) {
        checkListener?.invoke(item, checked)
    }

    /**
     * Returns null until setAdapterCreator is called, and invokes the creator again on every call.
     */
    internal fun createAdapter(): BaseListAdapter<*>? = adapterCreator?.invoke()

    internal fun createSpinnerListener(): AdapterView.OnItemSelectedListener? = spinnerListenerCreator?.invoke()
}
