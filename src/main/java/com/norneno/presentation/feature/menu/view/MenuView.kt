/*
 * Shows the menu either as a category list inside a swipe-to-refresh container or, while search is
 * open or a label is chosen, as a flat food list filtered from the same categories.
 * onFinishInflate wires the recyclers and listeners. setAdapter and bindMenu must be called before
 * data arrives, because calls on the menu and food adapters are skipped while those are null. The
 * categories list and selectedLabel are the shared state that updateFoodList reads whenever the
 * search text, search visibility, label or categories change. As a LoadingView it switches the
 * progress and offline placeholders around each load.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.domain.Basket
import com.norneno.domain.cart.MenuInteractor
import com.norneno.domain.cart.OrderAvailability
import com.norneno.domain.delivery.cart.FoodCollector
import com.norneno.domain.favorites.FavoriteSync
import com.norneno.domain.format.CostFormatUtility
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.feature.menu.adapter.FoodListAdapter
import com.norneno.presentation.feature.menu.adapter.LabelAdapter
import com.norneno.presentation.feature.menu.adapter.MenuAdapter
import com.norneno.presentation.feature.menu.model.HeaderMenuModel
import com.norneno.util.findViewLazy
import com.norneno.util.getLocalizedString
import com.norneno.util.hideKeyboard
import com.norneno.util.onTextChanged
import com.norneno.util.setGone
import com.norneno.util.setVisibleOrGone
import com.norneno.util.showKeyboard
import ru.NorneNo.KazanParmezan.R

class MenuView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LoadingView {

    private val searchContainer: View by findViewLazy(R.id.menu_search_container)
    private val searchEdit: EditText by findViewLazy(R.id.menu_search_edit)
    private val searchClose: View by findViewLazy(R.id.menu_search_close)
    private val headerTextView: TextView by findViewLazy(R.id.menu_header)
    private val labelRecycler: RecyclerView by findViewLazy(R.id.menu_labels)
    private val refreshLayout: SwipeRefreshLayout by findViewLazy(R.id.menu_refresh)
    private val menuRecycler: RecyclerView by findViewLazy(R.id.menu_recycler)
    private val foodRecycler: RecyclerView by findViewLazy(R.id.menu_food_recycler)
    private val offlineView: View by findViewLazy(R.id.menu_offline)
    private val retryView: View by findViewLazy(R.id.menu_offline_retry)
    private val progressView: View by findViewLazy(R.id.menu_progress)
    private val basketBar: View by findViewLazy(R.id.menu_basket_bar)
    private val basketCountTextView: TextView by findViewLazy(R.id.menu_basket_count)
    private val basketSumTextView: CostTextView by findViewLazy(R.id.menu_basket_sum)

    /**
     * Created with the view so it already exists when onFinishInflate attaches it; each chip pick
     * goes to selectLabel.
     */
    private val labelAdapter = LabelAdapter(::selectLabel)
    private var menuAdapter: MenuAdapter? = null
    private var foodAdapter: FoodListAdapter? = null
    /**
     * Kept so the flat food list can be rebuilt from the latest data; both bindMenu and
     * setCategories overwrite it.
     */
    private var categories: List<CategoryFood> = emptyList()
    private var selectedLabel: Label? = null

    /**
     * Shared by the pull-to-refresh gesture and the offline retry button, so both start the same
     * reload.
     */
    private var onRetry: (() -> Unit)? = null
    private var onSearchToggle: ((Boolean) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        labelRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        labelRecycler.adapter = labelAdapter
        menuRecycler.layoutManager = LinearLayoutManager(context)
        foodRecycler.layoutManager = LinearLayoutManager(context)
        // The spinner keeps turning until setRefresh(false) or onCallbackResult clears it.
        refreshLayout.setOnRefreshListener { onRetry?.invoke() }
        retryView.setOnClickListener {
            // The placeholder is hidden before the reload starts; onCallbackResult shows it again
            // if the menu is still empty.
            hideOffline()
            onRetry?.invoke()
        }
        searchClose.setOnClickListener { setSearchVisible(false) }
        // Every change to the search text refilters the food list.
        searchEdit.onTextChanged { updateFoodList() }
    }

    fun setAvailability(availability: OrderAvailability) {
        val delivery = availability.deliveryManager
        val format = CostFormatUtility.getInstance()
        // Delivery time is shown only when it is above zero. Delivery cost is shown only for paid
        // delivery. The free-delivery threshold is shown only when delivery is paid and the
        // threshold is above zero.
        val model = HeaderMenuModel(delivery.getMinOrderSum(),
                delivery.getDeliveryTime(), delivery.getDeliveryTime() > 0,
                format.formatCost(delivery.getDeliveryCost()), delivery.isPaidDelivery(),
                delivery.getFreeDeliveryMinSum(), delivery.isPaidDelivery() && delivery.getFreeDeliveryMinSum() > 0)

        // The minimum-sum part is always first. For example, a paid delivery with time 60 and a
        // free threshold of 0 gives three parts joined by " · ".
        val parts = mutableListOf(String.format(getLocalizedString(R.string.menu_header_min_sum), format.formatCost(model.minSum)))
        if (model.isShowTimeDelivery) {
            parts.add(String.format(getLocalizedString(R.string.menu_header_delivery_time), model.timeDelivery))
        }
        if (model.isShowingDeliveryCost) {
            parts.add(String.format(getLocalizedString(R.string.menu_header_delivery_cost), model.deliveryCost))
        }
        if (model.isShowingMinFDeliveryCost) {
            parts.add(String.format(getLocalizedString(R.string.menu_header_free_delivery), format.formatCost(model.minSumFreeDelivery)))
        }
        headerTextView.text = parts.joinToString(" · ")
    }

    /**
     * Must be called before setCategories; until then, category items are dropped because
     * menuAdapter is null.
     */
    fun setAdapter(adapter: MenuAdapter) {
        menuAdapter = adapter
        menuRecycler.adapter = adapter
    }

    fun bindMenu(listener: FoodItemView.FoodItemCallback, categories: List<CategoryFood>, favoriteSync: FavoriteSync, basket: Basket) {
        this.categories = categories
        // The food adapter starts empty and is filled only by updateFoodList.
        foodAdapter = FoodListAdapter(listener, emptyList(), favoriteSync, basket)
        foodRecycler.adapter = foodAdapter
    }

    /**
     * The offline placeholder is hidden only for a non-empty list. The optional fade runs from
     * alpha 0 to 1. The list is refiltered so that an open search or label view picks up the new
     * data.
     */
    fun setCategories(categories: List<CategoryFood>, animate: Boolean = true) {
        this.categories = categories
        menuAdapter?.setItems(categories)
        if (categories.isNotEmpty()) {
            hideOffline()
        }
        if (animate) {
            menuRecycler.alpha = 0f
            menuRecycler.animate().alpha(1f).start()
        }
        updateFoodList()
    }

    fun setLabels(labels: List<Label>) {
        labelAdapter.setLabels(labels)
        // The chips stay hidden while search is open, as well as when there are no labels.
        setVisibleOrGone(labelRecycler, labels.isNotEmpty() && !isSearchVisible())
    }

    fun setOnBasketClick(listener: () -> Unit) {
        basketBar.setOnClickListener { listener() }
    }

    fun setOnRetry(listener: () -> Unit) {
        onRetry = listener
    }

    fun setOnSearchToggle(listener: (Boolean) -> Unit) {
        onSearchToggle = listener
    }

    fun setRefresh(refreshing: Boolean) {
        refreshLayout.isRefreshing = refreshing
    }

    fun updateBasket(basket: Basket, menuInteractor: MenuInteractor?) {
        setVisibleOrGone(basketBar, !basket.isEmpty())
        // Shows the total of units, not the number of lines; for example, items with counts 2 and
        // 3 show "5".
        basketCountTextView.text = basket.items.sumOf { it.count }.toString()
        // Without an interactor the sum falls back to 0.0.
        basketSumTextView.setCost(menuInteractor?.sumItems(basket) ?: 0.0)
        // Counts in the rows already on screen are refreshed in place, without rebinding the
        // adapters.
        refreshVisibleFoods()
    }

    /**
     * A null food refreshes the counts in all visible rows; a given food is only highlighted in
     * the category list.
     */
    fun updateFood(food: Food?) {
        if (food == null) {
            refreshVisibleFoods()
        } else {
            menuAdapter?.highlightFood(food)
        }
    }

    fun isOfflineShown(): Boolean = offlineView.visibility == View.VISIBLE

    fun hideOffline() {
        offlineView.setGone()
    }

    /**
     * The label selection is reset only when one exists. The stored categories are kept, so the
     * food list can still filter them.
     */
    fun clearMenu() {
        menuAdapter?.setItems(emptyList())
        if (selectedLabel != null) {
            selectedLabel = null
            labelAdapter.clearSelection()
        }
    }

    fun isSearchVisible(): Boolean = searchContainer.visibility == View.VISIBLE

    /**
     * Opening search hides the header and the chips and drops any chosen label; updateFoodList
     * checks search first, so the two filters never combine. Closing search clears the text and
     * the keyboard. The owner is notified after the list is updated.
     */
    fun setSearchVisible(visible: Boolean) {
        setVisibleOrGone(searchContainer, visible)
        setVisibleOrGone(headerTextView, !visible)
        setVisibleOrGone(labelRecycler, !visible && labelAdapter.itemCount > 0)
        if (visible) {
            if (selectedLabel != null) {
                selectedLabel = null
                labelAdapter.clearSelection()
            }
            searchEdit.requestFocus()
            searchEdit.showKeyboard()
        } else {
            searchEdit.setText("")
            searchEdit.hideKeyboard()
        }
        updateFoodList()
        onSearchToggle?.invoke(visible)
    }

    fun collapseAll() {
        menuAdapter?.collapseAll()
    }

    override fun onCallbackStart() {
        // The full-screen progress is shown only while nothing is loaded; a reload over existing
        // items relies on the swipe indicator.
        setVisibleOrGone(progressView, (menuAdapter?.itemCount ?: 0) == 0)
        hideOffline()
    }

    override fun onCallbackResult() {
        progressView.setGone()
        refreshLayout.isRefreshing = false
        // The offline placeholder appears only when the load left the category list empty.
        setVisibleOrGone(offlineView, (menuAdapter?.itemCount ?: 0) == 0)
    }

    private fun selectLabel(label: Label?) {
        selectedLabel = label
        updateFoodList()
    }

    // Search results and the foods of the chosen label replace the category list
    private fun updateFoodList() {
        val search = isSearchVisible()
        val label = selectedLabel
        val showFoods = search || label != null
        // Exactly one of the two containers is visible at a time; the category list sits inside
        // refreshLayout.
        setVisibleOrGone(foodRecycler, showFoods)
        setVisibleOrGone(refreshLayout, !showFoods)
        if (!showFoods) {
            return
        }
        val query = searchEdit.text.toString().trim()
        // A food that appears in several categories is kept once, by id. Search matches a
        // case-insensitive substring of the name, so an empty query lists every food. A label
        // keeps the foods whose labels include the label's id; for example, query "pi" keeps
        // "Pizza" and "Spicy".
        val foods = FoodCollector.flattenFoods(categories).distinctBy { it.id }.filter { food ->
            if (search) food.name.orEmpty().contains(query, ignoreCase = true) else food.labels.any { it.id == label?.id }
        }
        foodAdapter?.setItems(foods)
    }

    private fun refreshVisibleFoods() {
        // Only rows that are attached now are touched; rows scrolled off screen take the new
        // counts when they are bound again.
        for (recycler in listOf(menuRecycler, foodRecycler)) {
            for (i in 0 until recycler.childCount) {
                (recycler.getChildAt(i) as? FoodItemView)?.refreshCount()
            }
        }
    }
}
