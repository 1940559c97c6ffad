/*
 * Lists labels, keeps at most one selected, and passes the chosen label to an optional listener.
 * Rows are wired to selectLabel only when a listener was given at construction, so without one,
 * taps never change the selection. Selection is kept as a position, which clearSelection resets to
 * -1. setLabels replaces the whole list.
 */
package com.norneno.presentation.feature.menu.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.norneno.data.dto.foods.Label
import com.norneno.presentation.feature.menu.view.LabelItemView
import ru.NorneNo.KazanParmezan.R

class LabelAdapter(
  private var labelListener: ((Label?) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * getLabels returns this same mutable list, not a copy.
   */
  private val labels = mutableListOf<Label>()

  /**
   * -1 means no label is selected.
   */
  private var selectedPosition = -1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return createLabelViewHolder(parent, viewType)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    bindLabelViewHolder(holder as LabelViewHolder, position)
  }

  fun getLabels() = labels

  /**
   * A null list is ignored and leaves the current labels shown.
   */
  fun setLabels(labels: List<Label>?) {
    if (labels != null) {
      this.labels.clear()
      this.labels.addAll(labels)
      notifyDataSetChanged()
    }
  }

  fun createLabelViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
    val labelView =
      LayoutInflater.from(parent.context).inflate(R.layout.list_item_label, parent, false) as LabelItemView

    if (labelListener != null) {
      // Taps go through selectLabel, which updates the highlight before it calls labelListener.
      labelView.setLabelListener(::selectLabel)
    }

    return LabelViewHolder(labelView)
  }

  fun bindLabelViewHolder(holder: LabelViewHolder, position: Int) {
    holder.bind(labels[position], position == selectedPosition)
  }

  private fun selectLabel(label: Label?) {
    // A null label clears the selection, and indexOf also gives -1 for a label that is not in the
    // list.
    val position = if (label != null) labels.indexOf(label) else -1
    setSelectedPosition(position)
    labelListener?.invoke(label)
  }

  fun clearSelection() {
    setSelectedPosition(-1)
  }

  private fun setSelectedPosition(position: Int) {
    // The previous position is saved first so that both the old and the new row get redrawn, for
    // example 3 then 0 when moving from 3 to 0.
    val previousPosition = selectedPosition
    selectedPosition = position

    notifyItemChanged(previousPosition)
    notifyItemChanged(selectedPosition)
  }

  override fun getItemCount() = labels.size

  inner class LabelViewHolder(labelItemView: LabelItemView) : RecyclerView.ViewHolder(labelItemView) {

    private val labelView: LabelItemView = labelItemView

    fun bind(label: Label, selected: Boolean) {
      labelView.bind(label)
      labelView.setSelected(selected)
    }
  }
}
