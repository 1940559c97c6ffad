/*
 * Renders an order's details. Sections come from OrderDetailsBuilder, and each one is shown as a
 * titled list. The basket section is the exception: it gets only a title, followed by one inflated
 * row per cart item with that item's modifiers listed below it. As a LoadingView, it disables the
 * repeat button while the progress indicator shows. Errors appear as a dialog with an OK button.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.data.dto.history.Order
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.history.details2.OrderDetailsBuilder
import com.norneno.util.getLocalizedString
import com.norneno.util.setGone
import com.norneno.util.setVisible
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R

class OrderDetailsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), LoadingView {

    private val sectionsView by lazy { findViewById<LinearLayout>(R.id.history_details_sections) }
    private val repeatView by lazy { findViewById<View>(R.id.history_details_repeat) }
    private val progressView by lazy { findViewById<View>(R.id.history_details_progress) }

    fun showOrder(order: Order) {
        // Clearing first lets showOrder be called again without stacking old sections.
        sectionsView.removeAllViews()
        // The basket section is found by comparing its title with this localized description, so
        // both must resolve to the same string; any other title takes the generic branch.
        val basketTitle = getLocalizedString(PersonalFields.BASKET.getDescription())
        OrderDetailsBuilder.buildSections(context, order).forEach { (title, items) ->
            if (title == basketTitle) {
                // The basket header gets an empty list, and its rows come from
                // order.cartOrder.items rather than from the section's own items.
                sectionsView.addView(TitleListView(context).apply { setItems(title, emptyList()) })
                order.cartOrder.items.forEach { sectionsView.addView(createCartItemView(it)) }
            } else if (items.isNotEmpty()) {
                sectionsView.addView(TitleListView(context).apply { setItems(title, items) })
            }
        }
    }

    private fun createCartItemView(item: CartOrderItem): View {
        val inflater = LayoutInflater.from(context)
        // The parent is passed with attachToRoot false so that its layout params apply; the caller
        // adds the view.
        val view = inflater.inflate(R.layout.list_item_history_details_cart, sectionsView, false)
        view.findViewById<WebImageView>(R.id.history_details_cart_image).setImageUrl(item.imageUrl)
        view.findViewById<TextView>(R.id.history_details_cart_name).text = item.name.orEmpty()
        // The count is shown after a multiplication sign, for example "× 2".
        view.findViewById<TextView>(R.id.history_details_cart_count).text = "× ${item.count}"
        val modifiersView = view.findViewById<LinearLayout>(R.id.history_details_cart_modifiers)
        // Null modifiers count as an empty list, and each modifier view receives its index.
        item.modifiers.orEmpty().forEachIndexed { position, modifier ->
            val modifierView = inflater.inflate(R.layout.list_item_history_details_modifier, modifiersView, false) as HistoryModifierView
            modifierView.bindModifier(position, modifier)
            modifiersView.addView(modifierView)
        }
        return view
    }

    fun setRepeatClick(onRepeat: () -> Unit) {
        repeatView.setOnClickListener { onRepeat() }
    }

    fun showErrorMessage(resId: Int) {
        context.showDialog(resId) { addOkButton {} }
    }

    override fun showProgress() {
        // The repeat button stays disabled until hideProgress, so it cannot be pressed again
        // during loading.
        repeatView.isEnabled = false
        progressView.setVisible()
    }

    override fun hideProgress() {
        repeatView.isEnabled = true
        progressView.setGone()
    }
}
