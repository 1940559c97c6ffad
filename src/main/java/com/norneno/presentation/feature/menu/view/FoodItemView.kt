/*
 * Card for one menu food item. bind stores the food, callback and basket, then fills the image,
 * name, description, labels, favorite star and parameter selector. updateParameter shows the
 * chosen parameter's price, the modifiers link and the basket count. Listeners are installed once
 * in onFinishInflate and read the fields when an event happens, so a rebind points them at the new
 * food. Counter presses and modifier taps go to the callback. The count is recomputed only in
 * refreshCount, which is public and also called from updateParameter.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.norneno.analytics.tracking.FoodItemTracker
import com.norneno.data.dto.foods.Food
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.Basket
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.norneno.presentation.feature.menu.adapter.LabelAdapter
import com.norneno.presentation.feature.menu.dialog.ImageFullScreenOpener
import com.norneno.util.bounce
import com.norneno.util.dpToPx
import com.norneno.util.findViewLazy
import com.norneno.util.getModifierTitleRes
import com.norneno.util.setVisibleOrGone
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import ru.NorneNo.KazanParmezan.R

class FoodItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    /**
     * Host callbacks. The two favorite methods return whether the change took effect, and that
     * result decides whether the star flips.
     */
    interface FoodItemCallback {
        fun onAddFood(food: Food?)

        fun onRemoveFood(food: Food?)

        fun onOpenModifiers(food: Food?)

        fun onFavoriteAdded(food: Food?): Boolean

        fun onFavoriteRemoved(foodItemId: Int): Boolean
    }

    private val imageView: WebImageView by findViewLazy(R.id.food_item_image)
    private val favoriteView: ImageView by findViewLazy(R.id.food_item_favorite)
    private val nameTextView: TextView by findViewLazy(R.id.food_item_name)
    private val descriptionTextView: TextView by findViewLazy(R.id.food_item_description)
    private val labelRecycler: RecyclerView by findViewLazy(R.id.food_item_labels)
    private val parameterView: ParameterView by findViewLazy(R.id.food_item_parameter)
    private val priceTextView: CostTextView by findViewLazy(R.id.food_item_price)
    private val modifiersView: TextView by findViewLazy(R.id.food_item_modifiers)
    private val counterView: CounterView by findViewLazy(R.id.food_item_counter)

    private val labelAdapter = LabelAdapter()

    /**
     * Null until the first bind; image, favorite, modifier and counter events before then do
     * nothing.
     */
    private var food: Food? = null
    private var callback: FoodItemCallback? = null
    private var basket: Basket? = null
    private var favorite = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        labelRecycler.adapter = labelAdapter
        // FlowLayoutManager wraps labels onto several lines, and auto-measure lets the
        // RecyclerView size itself to them.
        labelRecycler.layoutManager = FlowLayoutManager().apply { isAutoMeasureEnabled = true }
        imageView.setOnClickListener { openImage() }
        favoriteView.setOnClickListener { toggleFavorite() }
        // The title resource is picked once at inflation from the stored activity setting, not on
        // each bind.
        modifiersView.setText(getModifierTitleRes(SettingsPreferences.activityField))
        modifiersView.setOnClickListener { callback?.onOpenModifiers(food) }
        parameterView.setListener { parameter ->
            FoodItemTracker.trackFoodParametersChanged()
            // The choice is written into the shared Food object so that it persists across
            // rebinds. parameterCount is computed after the assignment because basketCount matches
            // on the chosen parameter id.
            food?.apply {
                chosenParameter = parameter
                parameterCount = basketCount(this)
            }
            updateParameter()
        }
        counterView.setListener(object : CounterView.CounterListener {
            override fun onIncrease() {
                callback?.onAddFood(food)
            }

            override fun onDecrease() {
                callback?.onRemoveFood(food)
            }
        })
    }

    /**
     * Also sets the bottom margin to 72 dp for the last card and 8 dp for the others; this is
     * skipped when the layout params are not MarginLayoutParams.
     */
    fun bind(food: Food, callback: FoodItemCallback, isLast: Boolean, isFavorite: Boolean, basket: Basket) {
        this.food = food
        this.callback = callback
        this.basket = basket
        favorite = isFavorite

        imageView.setImageUrl(food.image?.portrait)
        nameTextView.text = food.name
        descriptionTextView.text = food.description
        setVisibleOrGone(descriptionTextView, !food.description.isNullOrEmpty())
        setVisibleOrGone(labelRecycler, food.labels.isNotEmpty())
        labelAdapter.setLabels(food.labels)
        updateFavorite()
        parameterView.setParameters(food.parameters, food.chosenParameter, false)
        updateParameter()

        (layoutParams as? MarginLayoutParams)?.bottomMargin = context.dpToPx(if (isLast) 72 else 8)
    }

    fun highlight() {
        counterView.bounce()
    }

    fun refreshCount() {
        val food = food ?: return
        val count = basketCount(food)
        // A zero count puts the counter into its empty state; setCount runs only for positive
        // counts.
        counterView.setEmpty(count == 0)
        if (count > 0) counterView.setCount(count)
    }

    /**
     * Sums the counts of every basket line whose parameterId equals the food's chosen parameter
     * id. For example, lines of 2 and 1 give 3. A missing basket or missing items give 0.
     */
    private fun basketCount(food: Food) = basket?.items?.filter { it.parameterId == food.chosenParameterId }?.sumOf { it.count } ?: 0

    private fun updateParameter() {
        val food = food ?: return
        priceTextView.setCost(food.chosenParameter.cost)
        setVisibleOrGone(modifiersView, food.chosenParameter.isHaveModifiers)
        refreshCount()
    }

    private fun toggleFavorite() {
        val food = food ?: return
        // Removal passes the food id and addition passes the whole food. A null callback yields
        // null, which counts as no change.
        val changed = if (favorite) callback?.onFavoriteRemoved(food.id) else callback?.onFavoriteAdded(food)
        if (changed == true) {
            favorite = !favorite
            updateFavorite()
        }
    }

    private fun updateFavorite() {
        favoriteView.setImageResource(if (favorite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }

    private fun openImage() {
        // Without a portrait image there is nothing to open.
        val url = food?.image?.portrait ?: return
        var activity: Context = context
        // Unwraps ContextWrapper layers until a FragmentActivity is found, because the view's
        // context may wrap the activity; if none is found, the image is not opened.
        while (activity !is FragmentActivity && activity is ContextWrapper) activity = activity.baseContext
        if (activity !is FragmentActivity) return
        FoodItemTracker.trackFoodImageShown()
        ImageFullScreenOpener(activity.supportFragmentManager, url).show()
    }
}
