/*
 * Drives the checkout form, PersonalInfoActivity, with a basket filled in advance from the
 * branch's foods. The companion opens the form the way the basket does and offers helpers to find
 * rows by title and to pick a pre-order time. The tests cover a refused form, a sent order, a
 * pre-order outside working hours, a pre-order kept to its own order, a pickup point, and a shop
 * whose only payment is Google Pay. Orders are read back from server.orders; the payment test
 * swaps the server's payments and restores them in finally.
 */
package com.norneno.presentation.feature.personalinfo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norneno.AppTest
import com.norneno.domain.Globals
import com.norneno.domain.command.BranchCommand
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity
import com.norneno.presentation.feature.personalinfo.activity.PickupAddressActivity
import com.norneno.presentation.feature.personalinfo.dialog.DateTimeDialogFragment
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.auth.openMain
import com.norneno.stub.obj
import com.norneno.stub.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R
import java.util.Calendar

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckoutJobTest : AppTest() {

    companion object {
        /** The checkout as BasketFragment starts it, with one of each of [parameterIds] in the app's basket. */
        fun openCheckout(pickup: Boolean, vararg parameterIds: Int, districtId: Int = 11): PersonalInfoActivity {
            val app = RuntimeEnvironment.getApplication()
            storeLocation(districtId = districtId)
            // Fetches the branch's foods from the server, so the parameter ids refer to real menu
            // sizes.
            val foods = BranchCommand(app).execute().items!!
            // Opens as a delivery or pickup order, with no bonuses and an order price of 1000.
            val intent = Intent(app, PersonalInfoActivity::class.java).putExtra("EXTRA_PICKUP_MODE", pickup)
                .putExtra("EXTRA_BONUSES_TO_PAY", 0.0).putExtra("EXTRA_ORDER_PRICE", 1000.0)
            val controller = Robolectric.buildActivity(PersonalInfoActivity::class.java, intent)
            (app as Globals).appComponent.inject(controller.get())
            for (id in parameterIds) {
                // Each id picks the food that offers that size and adds one of it; an unknown id
                // throws NoSuchElementException.
                val food = foods.first { f -> f.parameters!!.any { it.parameterId == id } }
                food.chosenParameter = food.parameters!!.first { it.parameterId == id }
                food.parameterCount = 1
                controller.get().basket.addFood(food)
            }
            // setup runs create through resume on the already filled basket.
            return controller.setup().get()
        }

        /** Types the required fields of a delivery order. */
        fun fillForm(root: View, name: String = "Ivan") {
            field(root, "Name").setText(name)
            field(root, "Phone").setText("+7 (900) 123-45-67")
            field(root, "Street").setText("Pushkina")
            field(root, "House").setText("10")
        }

        fun field(root: View, title: String) = input(root, title) as TextInputView

        /** The input (a TextInputView or a Spinner) of the form's row titled [title]. */
        fun input(root: View, title: String): View {
            fun find(view: View): View? = when {
                view is TextView && view.text.toString() == title ->
                    (view.parent as? ViewGroup)?.getChildAt(1)?.takeIf { it is TextInputView || it is Spinner }
                view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
                else -> null
            }
            return checkNotNull(find(root)) { "no field '$title' in ${visibleTexts(root)}" }
        }

        /** Taps the row of [list] that shows [text]. */
        fun clickRow(list: RecyclerView, text: String) =
            (0 until list.childCount).map { list.getChildAt(it) }.first { text in visibleTexts(it) }.performClick()

        fun dialogTexts() = visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

        /** Picks "Deliver at" [daysAhead] days from now at [hour]:[minute] in the form's date and time dialog. */
        fun pickPreOrderTime(activity: PersonalInfoActivity, daysAhead: Int, hour: Int, minute: Int) {
            field(activity.window.decorView, "Deliver at").performClick()
            fun dialog() = activity.supportFragmentManager.findFragmentByTag(DateTimeDialogFragment.TAG) as DateTimeDialogFragment?
            waitUntil { dialog()?.view != null }
            val view = dialog()!!.requireView()
            // The date is today on the device calendar plus daysAhead, so the form sees a real
            // future day.
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysAhead) }
            view.findViewById<DateWheelPicker>(R.id.personal_info_date_wheel_picker)
                .selectDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), true)
            view.findViewById<TimeWheelPicker>(R.id.personal_info_time_wheel_picker).selectTime(hour, minute)
            view.findViewById<View>(R.id.personal_info_date_time_apply).performClick()
            waitUntil { dialog() == null }
        }
    }

    @Test
    fun cashDeliveryOrderIsStoredWithTheBasketAndTheForm() {
        val activity = openCheckout(false, 1011, 3011)
        val root = activity.window.decorView
        screenshot(activity, "checkout")
        fillForm(root, name = "")
        clickText(root, "Send order")
        // Only the name is reported missing, so the other three filled rows pass.
        assertEquals(listOf("Enter your name"), dialogTexts().filter { it.startsWith("Enter") })
        ShadowDialog.getLatestDialog().dismiss()

        field(root, "Name").setText("Ivan")
        clickText(root, "Send order")
        // The order is recorded first and a dialog then shows the result.
        waitUntil { server.orders.isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing == true }

        val request = server.orders.single().request
        // Cart ids follow the basket's order.
        assertEquals(listOf(1011, 3011), request.getAsJsonArray("cart").map { it.asJsonObject.get("id").asInt })
        val fields = request.getAsJsonObject("fields")
        assertEquals(listOf("Ivan", "+7 (900) 123-45-67", "Pushkina", "10"),
            listOf("sender_name", "sender_phone", "street", "home").map { fields.str(it) })
        // Confirming the result dialog empties the basket and finishes with RESULT_OK.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")
        assertTrue(activity.basket.isEmpty())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun preOrderTimeOutsideWorkingHoursIsRefused() {
        // District 12, delivery at 3:00 two days ahead.
        val activity = openCheckout(false, 1011, districtId = 12)
        pickPreOrderTime(activity, 2, 3, 0)

        waitUntil { dialogTexts().any { it.startsWith("Delivery is not available") } }
        // The refused time is not written into the field.
        assertEquals("", field(activity.window.decorView, "Deliver at").text.toString())
    }

    @Test
    fun aPreOrderTimeGoesWithItsOwnOrderOnlyAndASentOrderEmptiesTheBasket() {
        // Only the basket is wanted: the checkout leaves 1012 in the app's basket and is closed
        // again.
        openCheckout(false, 1012).finish()
        val main = openMain(MenuTypeItem.BASKET)
        waitUntil { main.findViewById<View>(R.id.basket_go_to_personal_info)?.isShown == true }
        main.findViewById<View>(R.id.basket_go_to_personal_info).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val checkout = Robolectric.buildActivity(PersonalInfoActivity::class.java, request.intent).setup().get()
        fillForm(checkout.window.decorView)
        pickPreOrderTime(checkout, 1, 14, 30)
        // Orders sent before this one are counted, so only the new order is checked.
        val sent = server.orders.size
        clickText(checkout.window.decorView, "Send order")
        waitUntil { server.orders.size == sent + 1 && ShadowDialog.getLatestDialog()?.isShowing == true }
        // The pre-order time travels in info.date_preorder.
        assertTrue(server.orders.last().request.obj("info").str("date_preorder")!!.contains("14:30"))
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")
        // Hands the checkout's result back to main, whose basket screen then shows the empty
        // state.
        shadowOf(main).receiveResult(request.intent, shadowOf(checkout).resultCode, shadowOf(checkout).resultIntent)
        assertFalse(main.findViewById<View>(R.id.basket_go_to_personal_info).isShown)
        assertTrue(main.findViewById<View>(R.id.basket_empty_image).isShown)

        val second = openCheckout(false, 1012)
        // A new checkout starts with no pre-order time, so the earlier choice went only with its
        // own order.
        assertEquals("", field(second.window.decorView, "Deliver at").text.toString())
        clickText(second.window.decorView, "Send order")
        waitUntil { server.orders.size == sent + 2 }
        assertNull(server.orders.last().request.obj("info").str("date_preorder"))
    }

    @Test
    fun pickupPointIsChosen() {
        val activity = openCheckout(true, 1011)
        val root = activity.window.decorView
        // The first pickup point is preselected.
        assertEquals("Kazan, Bauman street, 1", field(root, "Pickup").text.toString())
        field(root, "Pickup").performClick()

        val request = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PickupAddressActivity::class.java, request.intent).setup().get()
        clickRow(picker.findViewById(R.id.pickupAddressesList), "Kazan, Pushkin street, 10")
        // The picker's result replaces the shown pickup point.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Kazan, Pushkin street, 10", field(root, "Pickup").text.toString())
    }

    @Test
    fun aShopWhosePaymentsAreAllGooglePayWithoutGooglePaySaysSo() {
        // Holds the original payments, so finally can put them back.
        lateinit var payments: JsonElement
        fun settings(data: JsonObject) = data.obj("branch").obj("regional_settings")
        server.edit { payments = settings(it)["payments"]; settings(it).add("payments", JsonParser.parseString(
            """[{"id": 4, "name": "Google Pay", "type": "GOOGLE_PAY", "is_google_pay": true, "merchant_id": "m", "gateway": "g"}]""")) }
        try {
            openCheckout(false, 1011)
            // The dialog texts are the failure message, so a miss shows what appeared instead.
            assertTrue(dialogTexts().toString(), "No payment methods are available." in dialogTexts())
        } finally {
            server.edit { settings(it).add("payments", payments) }
        }
    }
}
