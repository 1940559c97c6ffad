/*
 * Shows the header card of the modifier screen for one Food: image, labels, name, description,
 * parameter choice, price and a quantity counter. bind stores the Food and fills every child. The
 * counter and parameter listeners change that Food directly (modifierCount, chosenParameter) and
 * then call changeListener so the owner can react. Orientation changes switch the container
 * between horizontal and vertical, resize the image area, and reload the image that matches the
 * new orientation. They also refresh the parameter view but keep the listener set by bind.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.content.res.Configuration
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norneno.data.dto.foods.Food
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.base.view.SpacingItemDecoration
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.norneno.presentation.cost.CostAnimator
import com.norneno.presentation.feature.menu.adapter.LabelAdapter
import com.norneno.util.findViewLazy
import com.norneno.util.setVisibleOrGone
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import ru.NorneNo.KazanParmezan.R

class HeaderModifierItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    /**
     * Called after the Food has already been changed by a counter step or a parameter choice, so
     * the owner can read the new values from it.
     */
    var changeListener: (() -> Unit)? = null

    private val container: LinearLayout by findViewLazy(R.id.item_modifier_container)
    private val imageContainer: RelativeLayout by findViewLazy(R.id.item_modifier_image_container)
    private val imageView: WebImageView by findViewLazy(R.id.item_modifier_image)
    private val labelRecycler: RecyclerView by findViewLazy(R.id.item_modifier_label_container)
    private val nameTextView: TextView by findViewLazy(R.id.item_modifier_name)
    private val descriptionTextView: TextView by findViewLazy(R.id.item_modifier_name_description)
    private val parameterView: ParameterView by findViewLazy(R.id.item_modifier_parameter)
    private val priceTextView: CostTextView by findViewLazy(R.id.item_modifier_price)
    private val counterView: CounterView by findViewLazy(R.id.food_item_counter)

    private var labelAdapter: LabelAdapter? = null

    private val littlePadding = resources.getDimensionPixelOffset(R.dimen.padding_little)

    /**
     * Reads the container's current orientation, which is whatever applyOrientation last set, or
     * the inflated layout's value before that.
     */
    private val previousOrientation: Int
        get() = container.orientation

    /**
     * Set only in bind; reading a lateinit property before bind throws.
     */
    private lateinit var food: Food

    fun bind(food: Food) {
        this.food = food

        // Raises the count to at least 1, so the quantity and the cost multiplier never start at 0
        // or below.
        if (food.modifierCount < 1) food.modifierCount = 1

        loadImage()
        updateLabels()
        nameTextView.text = food.name
        descriptionTextView.text = food.description
        updateParameters(false)
        updateCounter()
        updatePrice(false)

        // Replaced on each bind; the listener uses the Food passed to that call.
        counterView.setListener(object : CounterView.CounterListener {
            override fun onIncrease() {
                food.modifierCount ++
                updateCounter()
                changeListener?.invoke()
            }

            override fun onDecrease() {
                // The count stops at 1, but changeListener is still called even when the count
                // stays the same.
                if (food.modifierCount > 1) food.modifierCount --
                updateCounter()
                changeListener?.invoke()
            }
        })
    }

    private fun loadImage() {
        // A horizontal container uses the landscape URL and a vertical one the portrait URL; a
        // null image gives a null URL.
        val imageUrl = if (previousOrientation == LinearLayout.HORIZONTAL) {
            food.image?.landscape
        } else {
            food.image?.portrait
        }
        imageView.setImageUrl(imageUrl, false, scaleType = ImageView.ScaleType.CENTER_CROP)
    }

    private fun updateLabels() {
        // The label list is hidden when there are no labels.
        setVisibleOrGone(labelRecycler, food.labels.isNotEmpty())
        if (food.labels.isNotEmpty()) {
            // The adapter, layout manager and spacing decoration are set only once, so binding
            // again doesn't add another decoration.
            if (labelAdapter == null) {
                labelAdapter = LabelAdapter()
                labelRecycler.adapter = labelAdapter
                labelRecycler.layoutManager = FlowLayoutManager().apply {
                    isAutoMeasureEnabled = true
                }
                labelRecycler.addItemDecoration(
                    SpacingItemDecoration(littlePadding, 0, 0, littlePadding)
                )
            }
            labelAdapter?.setLabels(food.labels)
        }
    }

    private fun updateParameters(orientationChanged: Boolean) {
        val parameters = food.parameters

        parameterView.setParameters(parameters, food.chosenParameter, false)
        // After a layout change the listener set on bind is still in place
        if (!orientationChanged) {
            // Choosing a parameter moves the current modifier selections onto the new parameter
            // before it becomes chosenParameter, so they are kept across the switch.
            parameterView.setListener { parameter ->
                parameter.categoryModifiers = food.chosenParameter.categoryModifiers
                food.chosenParameter = parameter
                // The price animates only on a user choice; bind sets it without animation.
                updatePrice(true)
                changeListener?.invoke()
            }
        }
    }

    private fun updatePrice(animate: Boolean) {
        // The price shows the parameter's cost alone, without modifierCount or modifiers.
        val targetPrice = food.chosenParameter.cost

        if (animate) {
            CostAnimator.animateCost(priceTextView, targetPrice)
        } else {
            priceTextView.setCost(targetPrice)
        }
    }

    private fun updateCounter() {
        val counter = food.modifierCount
        // A zero count shows the counter's empty state; only positive counts are written to it.
        counterView.setEmpty(counter == 0)
        if (counter > 0) {
            counterView.setCount(counter)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Applies the current configuration on attach; nothing changes if the container already
        // has the matching orientation.
        applyOrientation(container.resources.configuration.orientation, false)
    }

    private fun applyOrientation(orientation: Int?, force: Boolean) {
        // A null orientation, from a null configuration, leaves the layout as it is.
        orientation ?: return
        // Landscape maps to horizontal; every other orientation value maps to vertical.
        val newOrientation = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.HORIZONTAL
        } else {
            LinearLayout.VERTICAL
        }

        // Both calls shown pass force = false, so the layout is redone only when the orientation
        // actually changes.
        if ((previousOrientation != newOrientation || force)) {
            val layoutParams = if (newOrientation == LinearLayout.VERTICAL) {
                // In vertical mode the image fills the width at a fixed height; in horizontal mode
                // it is a square of the given size beside the content.
                val height = context.resources.getDimensionPixelOffset(R.dimen.food_item_image_height_vertical)
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height).also {
                    container.orientation = LinearLayout.VERTICAL
                }
            } else {
                val sizeWidthOnHorizontal = context.resources.getDimensionPixelOffset(R.dimen.food_item_image_height_width_horizontal)
                LinearLayout.LayoutParams(sizeWidthOnHorizontal, sizeWidthOnHorizontal).also {
                    container.orientation = LinearLayout.HORIZONTAL
                }
            }

            imageContainer.layoutParams = layoutParams
            // The image URL depends on orientation, so it is reloaded; updateParameters(true)
            // refreshes the parameter view and keeps the existing listener.
            loadImage()
            updateParameters(true)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig?.orientation, false)
    }
}
