/*
 * Opens ModifiersActivity by adding Pepperoni from the menu and checks how it enforces each add-on
 * group's minimum and maximum. A valid choice must finish the screen and put the line in the
 * basket at the price the button showed. The second test reorders Pepperoni's groups in the server
 * data and restores them in finally. The screen is built from the intent that the menu's add click
 * started for a result.
 */
package com.norneno.presentation.feature.modifiers

import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norneno.AppTest
import com.norneno.data.location.LocationPreferences
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.DiscountCalculator
import com.norneno.domain.cart.MenuInteractor
import com.norneno.presentation.feature.menu.openMenu
import com.norneno.presentation.feature.menu.row
import com.norneno.presentation.feature.menu.search
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity
import com.norneno.presentation.feature.modifiers.view.ModifierItemView
import com.norneno.presentation.feature.modifiers.view.OneModifierItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R

class ModifiersJobTest : AppTest() {

    /**
     * Texts of the newest dialog, where refusals are shown.
     */
    private fun dialogTexts() = visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun aWrongChoiceIsRefusedAndARightOneLandsInTheBasketAtItsPrice() {
        val main = openMenu()
        search(main, "Pepperoni")
        clickText(main.window.decorView.row(FoodItemView::class.java, "Pepperoni"), "+")
        // Adding a food with add-ons starts ModifiersActivity for a result instead of adding to
        // the basket directly.
        val request = shadowOf(main).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(ModifiersActivity::class.java, request.intent).setup().get()
        val root = screen.window.decorView
        waitUntil { "Bacon" in visibleTexts(root) }
        val add = screen.findViewById<TextView>(R.id.modifierButton)

        add.performClick()
        // With nothing chosen, the refusal names the Crust group's minimum.
        assertTrue("\"Crust\": choose at least 1 add-on." in dialogTexts())
        // Bacon is added twice, so the fourth add passes the toppings limit of 3 and is refused
        // with the message checked next.
        for (name in listOf("Mushrooms", "Olives", "Bacon", "Bacon")) clickText(root.row(ModifierItemView::class.java, name), "+")
        assertTrue("\"Extra toppings\": you can choose no more than 3 add-ons." in dialogTexts())
        // Thin is a single-choice crust row, picked by tapping the row itself.
        root.row(OneModifierItemView::class.java, "Thin").performClick()
        // The button price includes the chosen add-ons.
        assertEquals("Add 670 ₽", add.text.toString())

        add.performClick()
        assertTrue(screen.isFinishing)
        val item = main.basket.items.single()
        // The line is priced again with MenuInteractor from the stored city, district and delivery
        // info, and that price must equal the 670 ₽ the button showed.
        val prices = MenuInteractor(DeliveryAvailability(LocationPreferences.city!!, LocationPreferences.district!!,
                LocationPreferences.deliveryInfo!!), DiscountCalculator())
        assertEquals("Pepperoni" to 670.0, item.name to prices.itemTotal(item))
    }

    @Test
    fun anOptionalCategoryLeftEmptyBeforeARequiredOneStillNeedsTheRequiredChoice() {
        // Pepperoni's toppings come before the crust and ask for at least one add-on, yet may be left out
        fun shop(data: JsonObject, toppingsMinimum: Int, groups: String) = data.getAsJsonObject("branch").run {
            getAsJsonArray("modifiers_groups")[0].asJsonObject.addProperty("minimum_count", toppingsMinimum)
            getAsJsonArray("items").map { it.asJsonObject }.first { it["id"].asInt == 102 }.add("modifiers_groups_id", JsonParser.parseString(groups))
        }
        // Toppings (group 1) come before the crust and ask for at least one add-on.
        server.edit { shop(it, 1, "[1, 2]") }
        try {
            val main = openMenu()
            search(main, "Pepperoni")
            clickText(main.window.decorView.row(FoodItemView::class.java, "Pepperoni"), "+")
            val screen = Robolectric.buildActivity(ModifiersActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
            val root = screen.window.decorView
            waitUntil { "Bacon" in visibleTexts(root) }
            val add = screen.findViewById<TextView>(R.id.modifierButton)

            add.performClick()
            // The screen stays open; the refusal is about the required crust, not the empty
            // toppings.
            assertFalse(screen.isFinishing)
            assertTrue("\"Crust\": choose at least 1 add-on." in dialogTexts())
            root.row(OneModifierItemView::class.java, "Thin").performClick()
            add.performClick()
            assertTrue(screen.isFinishing)
            assertEquals(listOf("Pepperoni"), main.basket.items.map { it.name })
        } finally {
            // Puts back a toppings minimum of 0 and the order [2, 1].
            server.edit { shop(it, 0, "[2, 1]") }
        }
    }
}
