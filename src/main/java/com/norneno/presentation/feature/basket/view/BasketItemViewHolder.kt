/*
 * Forwards binding to its item view, which must be a BasketItemView or the cast throws
 * ClassCastException.
 */
package com.norneno.presentation.feature.basket.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.CartItem
import com.norneno.domain.cart.MenuInteractor

class BasketItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(item: CartItem, listener: BasketItemView.BasketItemListener, sumManager: MenuInteractor) {
        (itemView as BasketItemView).bind(item, listener, sumManager)
    }
}
