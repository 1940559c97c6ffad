/*
 * Shows the basket's cart items in a RecyclerView, followed by one footer row with the price
 * summary and delivery controls. Items come from basket.items through the base adapter. Positions
 * below items.size are item rows, and the next position is the footer. Both row kinds share one
 * MenuInteractor built from the delivery availability, so item rows and the footer compute sums
 * the same way. The listener must be assigned before any row is bound, because both row kinds
 * forward their events to it.
 */
package com.norneno.presentation.feature.basket.list

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.data.dto.CartItem
import com.norneno.domain.Basket
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.DiscountCalculator
import com.norneno.domain.cart.MenuInteractor
import com.norneno.presentation.feature.basket.view.BasketFooterView
import com.norneno.presentation.feature.basket.view.BasketItemView
import com.norneno.presentation.feature.basket.view.BasketItemViewHolder
import com.norneno.uikit.recyclerlist.BaseRecyclerAdapter
import ru.NorneNo.KazanParmezan.R

class BasketAdapter(
        private val basket: Basket,
        private val deliveryManager: DeliveryAvailability
) : BaseRecyclerAdapter<CartItem, BasketItemViewHolder>(basket.items) {

    private val sumManager = MenuInteractor(deliveryManager, DiscountCalculator())

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // An empty basket shows no footer at all; otherwise, for example, 3 items give 4 rows, the
        // last being the footer.
        return if (count == 0) 0 else count + 1
    }

    fun refreshFooter() {
        // The footer is the last row whenever items exist, so this rebinds only the price summary
        // without touching item rows.
        notifyItemChanged(itemCount - 1)
    }

    /**
     * A position equal to items.size is the footer; for 3 items, positions 0 to 2 are items and
     * position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int =
            if (position < items.size) ITEM_VIEW_TYPE_ITEM else ITEM_VIEW_TYPE_FOOTER

    /**
     * Each view type inflates its own layout; any other type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ITEM_VIEW_TYPE_ITEM -> {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_basket, parent, false)
            BasketItemViewHolder(view)
        }
        ITEM_VIEW_TYPE_FOOTER -> {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_basket_price, parent, false)
            // The footer layout's root view must be a BasketFooterView, because FooterViewHolder
            // casts it.
            FooterViewHolder(view)
        }
        else -> throw IllegalArgumentException("viewType = $viewType not support!")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is checked first so that each holder is cast only to the class created for
        // that type.
        if (getItemViewType(position) == ITEM_VIEW_TYPE_ITEM) {
            val itemHolder = holder as BasketItemViewHolder
            val item = getItem(position)
            itemHolder.bind(item, listener, sumManager)
        } else {
            (holder as FooterViewHolder).bind(deliveryManager, sumManager)
        }
    }

    override fun bindItem(holder: BasketItemViewHolder, position: Int) {
    }

    /**
     * Declared inner so it can reach the adapter's basket and listener.
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val footerView: BasketFooterView = itemView as BasketFooterView

        fun bind(deliveryManager: DeliveryAvailability, sumManager: MenuInteractor) {
            // The two lambdas forward the pickup toggle and the bonus withdrawal amount to the
            // adapter's listener at the moment they fire.
            footerView.bind(
                    basket,
                    deliveryManager,
                    sumManager,
                    { pickup: Boolean -> listener.onPickupChanged(pickup) },
                    { withdraw: Double -> listener.onBonusWithdrawChanged(withdraw) }
            )
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before the first bind.
     */
    lateinit var listener: BasketItemView.BasketItemListener

    companion object {

        const val ITEM_VIEW_TYPE_ITEM = 1
        const val ITEM_VIEW_TYPE_FOOTER = 0
    }
}
