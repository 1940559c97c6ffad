/*
 * Adds one Cola from the menu, opens the basket and checks the totals, the refusal below the
 * minimum order sum, the switch to pickup, and clearing the basket after confirmation.
 */
package com.norneno.presentation.feature.basket

import android.view.View
import com.norneno.AppTest
import com.norneno.presentation.feature.menu.openMenu
import com.norneno.presentation.feature.menu.row
import com.norneno.presentation.feature.menu.search
import com.norneno.presentation.feature.menu.view.FoodItemView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R

/**
 * Native graphics mode lets the screenshot below capture really rendered pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BasketJobTest : AppTest() {

    private fun dialogTexts() = visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun showsTotalsRefusesBelowTheMinimumSumAndClearsOnConfirmation() {
        val main = openMenu()
        search(main, "Cola")
        clickText(main.window.decorView.row(FoodItemView::class.java, "Cola"), "+")
        main.findViewById<View>(R.id.menu_basket_bar).performClick()
        val root = main.window.decorView
        // Items at 90 ₽ plus delivery at 150 ₽ give the 240 ₽ total waited for here.
        waitUntil { "Total: 240 ₽" in visibleTexts(root) }
        screenshot(main, "basket")
        assertTrue(visibleTexts(root).containsAll(listOf("Cola", "Items: 90 ₽", "Delivery: 150 ₽")))

        main.findViewById<View>(R.id.basket_go_to_personal_info).performClick()
        // With 90 ₽ of items, going to checkout is refused, and the dialog asks for 410 ₽ more.
        assertTrue(dialogTexts().any { it.startsWith("The minimum order amount has not been reached: add 410 ₽ more.") })
        clickText(root, "Pickup")
        // Pickup drops the 150 ₽ delivery charge, leaving only the 90 ₽ for items.
        assertTrue("Total: 90 ₽" in visibleTexts(root))

        // The clear action must be visible while the basket still has items.
        assertTrue(main.findViewById<View>(R.id.action_basket_clear).isShown)
        main.findViewById<View>(R.id.action_basket_clear).performClick()
        assertTrue("Remove all items from the basket?" in dialogTexts())
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")
        assertTrue(main.basket.isEmpty())
        assertFalse(main.findViewById<View>(R.id.basket_go_to_personal_info).isShown)
    }
}
