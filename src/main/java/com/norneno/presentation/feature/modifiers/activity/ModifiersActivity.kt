/*
 * Lets the user choose modifiers for one food item and add it to the basket. onCreate reads the
 * Food from the intent and copies its category modifiers into a working list. It then checks the
 * saved location before building the validator and the order-availability checker. The adapter and
 * the inner listener change that working list, and each change recomputes the price shown on the
 * button. Only when the add button passes the availability and required-category checks is the
 * list written back into the food, which goes to the basket before the screen closes with an OK
 * result.
 */
package com.norneno.presentation.feature.modifiers.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.norneno.analytics.tracking.FoodItemTracker
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.Basket
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.ModifierValidator
import com.norneno.domain.cart.OrderAvailability
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.modifiers.adapter.ModifiersAdapter
import com.norneno.presentation.feature.modifiers.cost.ModifierCostCalculator
import com.norneno.presentation.feature.modifiers.view.AbsModifierView
import com.norneno.util.getLocalizedString
import com.norneno.util.getModifierTitleRes
import com.norneno.util.showDialog
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_modifiers.*
import ru.NorneNo.KazanParmezan.R

class ModifiersActivity : BaseActivity() {

    @Inject
    lateinit var basket: Basket

    private lateinit var modifiersManager: ModifierValidator
    private lateinit var orderAvailability: OrderAvailability

    private lateinit var food: Food
    /**
     * Working copy changed in place by the adapter and the listener. It is assigned to food only
     * when the add button succeeds.
     */
    private var categoryModifiers: MutableList<CategoryModifiers> = mutableListOf()

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modifiers)
        // With no extra the screen finishes at once, and the return skips the setup that follows.
        food = intent.getParcelableExtra<Food>("EXTRA_FOOD") ?: run { finish(); return }
        // The count starts at 1 on every create and is copied to parameterCount when the item is
        // added.
        food.modifierCount = 1
        categoryModifiers.clear()
        // Each entry is cloned, so selections are made on this list rather than on the list held
        // by food.chosenParameter.
        food.chosenParameter.categoryModifiers?.forEach { cm -> categoryModifiers.add(cm.clone()) }

        val city = LocationPreferences.instance.city
        val district = LocationPreferences.instance.district
        val deliveryInfo = LocationPreferences.instance.deliveryInfo
        // If any location value is missing, the user is logged out and sent to the location
        // screen. The validator and availability checker are then never created.
        if (city == null || district == null || deliveryInfo == null) {
            norneNoController.logout()
            LocationActivity.start(this)
            finish()
            return
        }

        modifiersManager = ModifierValidator(SettingsPreferences.instance.activityField)
        orderAvailability = OrderAvailability(DeliveryAvailability(city, district, deliveryInfo))
        setupViews()
        updatePrice()
    }

    private fun setupViews() {
        modifiersToolbar.setTitle(getModifierTitleRes(SettingsPreferences.instance.activityField))
        modifiersToolbar.setNavigationOnClickListener { onBackPressed() }

        // updatePrice is passed in so the adapter can refresh the button total after a change of
        // its own.
        modifierRecycler.adapter = ModifiersAdapter(food, categoryModifiers, ModifierSelectionListener(), { updatePrice() })
        modifierRecycler.layoutManager = LinearLayoutManager(this)
        modifierRecycler.smoothScrollToPosition(0)

        modifierButton.setOnClickListener {
            // Availability is checked first, so a closed shop shows only that dialog and the
            // required categories are not validated.
            if (!orderAvailability.isOrderAvailable()) {
                showDialog(getLocalizedString(R.string.error_shop_closed)) { addOkButton {} }
                return@setOnClickListener
            }
            val errorMessage = modifiersManager.validateRequiredCategories(this, categoryModifiers)
            if (errorMessage == null) {
                // The working list replaces the food's list only here, after validation returns no
                // message.
                food.chosenParameter.categoryModifiers = categoryModifiers
                food.parameterCount = food.modifierCount
                basket.addFood(food)
                finishWithOk()
            } else {
                showDialog(errorMessage) { addOkButton {} }
            }
        }
    }

    private fun updatePrice() {
        modifierButton.setData(getLocalizedString(R.string.modifier_add_item), ModifierCostCalculator.calculateTotal(food, categoryModifiers))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new adapter is built over the same food and list, so current selections carry over.
        modifierRecycler.adapter = ModifiersAdapter(food, categoryModifiers, ModifierSelectionListener(), { updatePrice() })
    }

    private inner class ModifierSelectionListener : AbsModifierView.Listener {
        override fun onModifierSelected(categoryModifiers: CategoryModifiers, modifier: Modifier, adapterRefresher: (() -> Unit)?) {
            val errorMessage = modifiersManager.validateSelection(this@ModifiersActivity, categoryModifiers, modifier, adapterRefresher)
            if (errorMessage != null) {
                this@ModifiersActivity.showDialog(errorMessage) { addOkButton {} }
            } else {
                FoodItemTracker.trackModifiersAdded()
            }
            // The price is refreshed whether the selection was accepted or rejected.
            updatePrice()
        }

        override fun onModifierRemoved(modifier: Modifier, adapterRefresher: (() -> Unit)?) {
            // A modifier with count zero has nothing to remove, so tracking and removal are
            // skipped, but the price is still refreshed.
            if (modifier.count != 0) {
                FoodItemTracker.trackModifiersRemoved()
                modifiersManager.removeModifier(modifier, adapterRefresher)
            }
            updatePrice()
        }
    }

    companion object {
        fun startForResult(fragment: Fragment, food: Food, requestCode: Int) {
            val intent = Intent(fragment.activity, ModifiersActivity::class.java)
            // The cast selects the Parcelable overload of putExtra, which matches
            // getParcelableExtra in onCreate.
            intent.putExtra("EXTRA_FOOD", food as android.os.Parcelable)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
