/*
 * Renders one basket line: image, name, a description built from the chosen parameter and its
 * modifiers, a counter and a price. bind connects the counter so that each increase or decrease is
 * first reported to the listener. The same bound CartItem is then redrawn, so the counter reads
 * cartItem.count after the listener returns. The price is never computed here; it always comes
 * from MenuInteractor.itemTotal for that item.
 */
package com.norneno.presentation.feature.basket.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.CartItem
import com.norneno.domain.cart.MenuInteractor
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.util.findViewLazy
import ru.NorneNo.KazanParmezan.R

class BasketItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface BasketItemListener {
        /**
         * Called with the same CartItem instance that was bound, before this view redraws its
         * count and price.
         */
        fun onItemIncremented(cartItem: CartItem)

        fun onItemDecremented(cartItem: CartItem)

        fun onPickupChanged(pickup: Boolean)

        fun onBonusWithdrawChanged(bonusWithdraw: Double)
    }

    private val imageView: WebImageView by findViewLazy(R.id.basket_item_image)
    private val nameTextView: TextView by findViewLazy(R.id.basket_item_name)
    private val descriptionTextView: TextView by findViewLazy(R.id.basket_item_description)
    private val priceTextView: CostTextView by findViewLazy(R.id.basket_item_price)
    private val counterView: CounterView by findViewLazy(R.id.basket_item_counter)

    fun bind(cartItem: CartItem, listener: BasketItemListener, sumManager: MenuInteractor) {
        imageView.setImageUrl(cartItem.image)
        nameTextView.text = cartItem.name
        // Modifiers from every category are flattened, those with a count of 0 or less are
        // dropped, and a count above 1 adds a suffix. For example, cheese 2, sauce 1 and onion 0
        // give "cheese x2" and "sauce".
        val modifiers = cartItem.chosenParameter.categoryModifiers.orEmpty()
                .flatMap { it.modifiers.orEmpty() }
                .filter { it.count > 0 }
                .map { if (it.count > 1) "${it.name} x${it.count}" else it.name }
        // The full description comes first, and empty parts are removed before joining. An empty
        // description with the example above gives "cheese x2, sauce".
        descriptionTextView.text = (listOf(cartItem.chosenParameter.fullDescription) + modifiers)
                .filter { it.isNotEmpty() }
                .joinToString(", ")

        counterView.setEmpty(false)
        // The callbacks capture the cartItem and sumManager passed to this bind call.
        counterView.setListener(object : CounterView.CounterListener {
            override fun onIncrease() {
                listener.onItemIncremented(cartItem)
                updateCount(cartItem, sumManager)
            }

            override fun onDecrease() {
                listener.onItemDecremented(cartItem)
                updateCount(cartItem, sumManager)
            }
        })
        // Draws the initial state; without it, the counter and price keep whatever they showed
        // before until the first click.
        updateCount(cartItem, sumManager)
    }

    /**
     * Shared by bind and both counter callbacks, so the count and the price are always redrawn
     * together.
     */
    private fun updateCount(cartItem: CartItem, sumManager: MenuInteractor) {
        counterView.setCount(cartItem.count)
        priceTextView.setCost(sumManager.itemTotal(cartItem))
    }
}
