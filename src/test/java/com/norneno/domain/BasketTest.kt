/*
 * Checks basket totals with the stub's branch: the pickup price, lines that persist into a new
 * Basket instance, order availability for each kind of order, the bonus withdrawal limit, and
 * truncation of large amounts.
 */
package com.norneno.domain

import com.norneno.AppTest
import com.norneno.data.dto.bonuses.BonusItem
import com.norneno.data.location.LocationPreferences
import com.norneno.domain.cart.DeliveryAvailability
import com.norneno.domain.cart.DiscountCalculator
import com.norneno.domain.cart.MenuInteractor
import com.norneno.domain.cart.OrderAvailability
import com.norneno.domain.command.BranchCommand
import com.norneno.domain.command.ClientInfoCommand
import com.norneno.presentation.feature.auth.ANNA
import com.norneno.presentation.feature.auth.signIn
import com.norneno.presentation.feature.main.foods.MenuFoodFactory
import com.norneno.util.truncateDecimals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class BasketTest : AppTest() {

    @Test
    fun keepsItsLinesTotalsAndDiscountAcrossARestart() {
        storeLocation()
        val response = BranchCommand(RuntimeEnvironment.getApplication()).execute()
        MenuFoodFactory.createMenuFood(response, Basket(), null)
        val foods = response.items!!.associateBy { it.name }
        val prices = MenuInteractor(DeliveryAvailability(LocationPreferences.city!!, LocationPreferences.district!!,
                LocationPreferences.deliveryInfo!!), DiscountCalculator())

        val basket = Basket()
        basket.updateFood(foods.getValue("Four cheeses").apply { incParameterCount() })
        val margherita = foods.getValue("Margherita").apply { chosenParameterPosition = 1; parameterCount = 1 }
        margherita.chosenParameter.categoryModifiers!!.single().modifiers!!.first { it.name == "Bacon" }.incCount()
        basket.addFood(margherita)
        // Raises the last line, the Margherita with bacon, to a count of two.
        basket.items.last().incCount()
        basket.recalculate()
        assertEquals(2030.0, prices.calculateTotal(basket), 0.0)

        basket.remove(basket.items.first())
        // Removing the first line, Four cheeses, lowers the total by 440, from 2030 to 1590.
        assertEquals(1590.0, prices.calculateTotal(basket), 0.0)
        assertEquals(1296.0, prices.calculateTotal(basket, selfDelivery = true), 0.0)

        val restarted = Basket()
        // A new Basket loads the stored lines, so the Margherita line with count 2 is still there
        // after the removal.
        assertEquals(listOf("Margherita" to 2), restarted.items.map { it.name to it.count })
        assertEquals(1296.0, prices.calculateTotal(restarted, selfDelivery = true), 0.0)
    }

    @Test
    fun anOrderKindIsCheckedAgainstItsOwnMethod() {
        storeLocation()
        BranchCommand(RuntimeEnvironment.getApplication()).execute()
        // isOrderAvailable() holds when the order can go: delivery is open all day, and no pickup point is there
        val noPickup = LocationPreferences.city!!.copy(pickupAddresses = null)
        val shop = OrderAvailability(DeliveryAvailability(noPickup, LocationPreferences.district!!, LocationPreferences.deliveryInfo!!))
        assertTrue(shop.isOrderAvailable(delivery = true))
        // Pickup is refused while delivery is accepted, because the copied city has no pickup
        // addresses.
        assertFalse(shop.isOrderAvailable(delivery = false))
    }

    @Test
    fun bonusesPayHalfOfTheDiscountedItemsThatTakeThem() {
        storeLocation()
        server.client(ANNA)!!.balance = 1000.0
        signIn()
        ClientInfoCommand(RuntimeEnvironment.getApplication()).execute()
        val foods = BranchCommand(RuntimeEnvironment.getApplication()).execute().items!!.associateBy { it.name }
        val prices = MenuInteractor(DeliveryAvailability(LocationPreferences.city!!, LocationPreferences.district!!,
                LocationPreferences.deliveryInfo!!), DiscountCalculator())

        // clear() drops lines stored by an earlier test, since a new Basket loads them.
        val basket = Basket().apply { clear() }
        basket.addFood(foods.getValue("Four cheeses").apply { parameterCount = 2 })
        basket.addFood(foods.getValue("Margherita").copy(bonuses = BonusItem(accrual = true, withdraw = false))
                .apply { chosenParameterPosition = 1; parameterCount = 1 })
        // pickup takes 10% off: half of 1180 - 118 may be paid with bonuses, the 650 Margherita takes none
        assertEquals(531.0, prices.maxBonusWithdraw(basket, selfDelivery = true), 0.0)
    }

    @Test
    fun anAmountOfTenMillionOrMoreIsCutToItsDecimalsNotToItsDigits() {
        // Keeping one decimal of 12,345,678.95 gives 12,345,678.9 and keeps all eight integer
        // digits.
        assertEquals(12_345_678.9, 12_345_678.95.truncateDecimals(1), 0.0)
        assertEquals(10_000_000.0, 10_000_000.0.truncateDecimals(2), 0.0)
    }
}
