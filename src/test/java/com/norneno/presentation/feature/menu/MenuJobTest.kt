/*
 * Covers the menu screen of MainActivity with a stored location: categories, labels, search,
 * adding to the basket, sizes, pictures, favourites and the basket check made on each menu load.
 * openMenu, shown, row, search and foodNames are internal and shared with other packages' tests,
 * such as the modifiers tests. openMenu returns only once the labels have arrived, because the
 * menu takes orders only after its load replies. Tests that change the server data restore it in
 * finally.
 */
package com.norneno.presentation.feature.menu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norneno.AppTest
import com.norneno.data.dto.CartItem
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.base.dialog.ImageFullScreenDialog
import com.norneno.presentation.feature.basket.checkout.BasketFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.menu.screen.MenuFragment
import com.norneno.presentation.feature.menu.view.FoodItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.KazanParmezan.R
import java.time.Duration

/**
 * Opens main on the MENU section with an empty basket and returns once the categories and the
 * "Hit" label are visible.
 */
internal fun openMenu(): MainActivity {
    AppTest.storeLocation()
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", MenuTypeItem.MENU)
    val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    // Each test starts with an empty basket, whatever an earlier test left in it.
    main.basket.clear()
    AppTest.waitUntil { AppTest.visibleTexts(main.window.decorView).containsAll(listOf("Pizza", "Rolls", "Drinks")) }
    // the menu may show from its cache first; the labels come with the load's reply, after which it takes orders
    AppTest.waitUntil { "Hit" in AppTest.visibleTexts(main.findViewById(R.id.menu_labels)) }
    return main
}

/**
 * Collects the shown views of type in depth-first order; a hidden view is skipped together with
 * its children.
 */
internal fun <T : View> View.shown(type: Class<T>): List<T> = when {
    !isShown -> emptyList()
    // A match is returned without searching inside it, so nested views of the same type are not
    // listed twice.
    type.isInstance(this) -> listOf(type.cast(this)!!)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shown(type) }
    else -> emptyList()
}

/**
 * The first shown view of type whose visible texts contain text; first throws
 * NoSuchElementException when none does.
 */
internal fun <T : View> View.row(type: Class<T>, text: String): T = shown(type).first { text in AppTest.visibleTexts(it) }

/**
 * Opens search and types text, then waits only until some food row shows; callers wait for their
 * exact result themselves.
 */
internal fun search(main: MainActivity, text: String) {
    main.findViewById<View>(R.id.action_search).performClick()
    main.findViewById<EditText>(R.id.menu_search_edit).setText(text)
    AppTest.waitUntil { foodNames(main).isNotEmpty() }
}

/**
 * Names of the shown food rows in screen order, read from each row's name view.
 */
internal fun foodNames(main: MainActivity) = main.findViewById<View>(R.id.menu_food_recycler).shown(FoodItemView::class.java)
    .map { it.findViewById<TextView>(R.id.food_item_name).text.toString() }

/**
 * The taller h800dp screen lets the lists lay out more rows than a default screen, since only rows
 * that are laid out can be found or tapped.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
class MenuJobTest : AppTest() {

    @Test
    fun showsTheStubsCategoriesThatExpandAndCollapseALabelFiltersAndASearchNarrows() {
        val main = openMenu()
        screenshot(main, "menu")
        // Popular and Recommended come before the three food categories.
        assertEquals(listOf("Popular", "Recommended", "Pizza", "Rolls", "Drinks"),
                visibleTexts(main.findViewById(R.id.menu_recycler)))

        val categories = main.findViewById<ViewGroup>(R.id.menu_recycler)
        (0 until categories.childCount).map(categories::getChildAt).first { "Pizza" in visibleTexts(it) }.performClick()
        waitUntil { "Margherita" in visibleTexts(categories) }
        main.findViewById<View>(R.id.action_hide_all).performClick()
        waitUntil { "Margherita" !in visibleTexts(categories) }

        clickText(main.findViewById(R.id.menu_labels), "Hit")
        // The "Hit" label filter leaves exactly these two foods, in this order.
        waitUntil { foodNames(main) == listOf("Margherita", "Baked salmon roll") }

        search(main, "pep")
        // The query "pep" leaves only Pepperoni.
        waitUntil { foodNames(main) == listOf("Pepperoni") }
    }

    @Test
    fun addsAndRemovesFromTheMenuAndTheBarOpensTheBasket() {
        val main = openMenu()
        search(main, "cheeses")
        val food = main.window.decorView.row(FoodItemView::class.java, "Four cheeses")
        clickText(food, "+")
        clickText(food, "+")
        clickText(food, "\u2212")

        assertEquals(listOf("Four cheeses" to 1), main.basket.items.map { it.name to it.count })
        val bar = main.findViewById<View>(R.id.menu_basket_bar)
        // The bar shows the item count, a label and the total: one Four cheeses at 590 ₽.
        assertEquals(listOf("1", "Basket", "590 ₽"), visibleTexts(bar))
        bar.performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag(MenuTypeItem.BASKET.fragmentTag) is BasketFragment }
    }

    @Test
    fun aSizeSwitchAddsToTheLineOfThatSize() {
        val main = openMenu()
        search(main, "juice")
        val food = main.window.decorView.row(FoodItemView::class.java, "Orange juice")
        clickText(food, "+")
        // The first add uses the shown size; each size switch goes through a dialog and is
        // followed by another add. Three adds over two sizes give two lines, one with count 2, so
        // a line belongs to a size, not to a food.
        for (size in listOf("0.5 l", "0.3 l")) {
            food.findViewById<View>(R.id.food_item_parameter).performClick()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            clickText(ShadowDialog.getLatestDialog().window!!.decorView, size)
            clickText(food, "+")
        }
        assertEquals(listOf(3021 to 2, 3022 to 1), main.basket.items.map { it.parameterId to it.count })
    }

    @Test
    fun aDishPictureOpensFullScreenAndADishWithoutOneOpensNothing() {
        val main = openMenu()
        search(main, "Cola")
        main.window.decorView.row(FoodItemView::class.java, "Cola").findViewById<View>(R.id.food_item_image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cola has no picture: after the main looper runs, no full-screen image dialog exists.
        assertNull(main.supportFragmentManager.findFragmentByTag(ImageFullScreenDialog.TAG))

        // The search field is still open, so setting new text replaces the query.
        main.findViewById<EditText>(R.id.menu_search_edit).setText("Philadelphia")
        waitUntil { foodNames(main) == listOf("Philadelphia") }
        main.window.decorView.row(FoodItemView::class.java, "Philadelphia").findViewById<View>(R.id.food_item_image).performClick()
        waitUntil { (main.supportFragmentManager.findFragmentByTag(ImageFullScreenDialog.TAG) as? ImageFullScreenDialog)?.view != null }
        val photo = main.supportFragmentManager.findFragmentByTag(ImageFullScreenDialog.TAG)!!.requireView()
        // The picture has loaded once the image view holds a drawable and the progress view is
        // hidden.
        waitUntil { photo.findViewById<ImageView>(R.id.fragment_image_view).drawable != null && !photo.findViewById<View>(R.id.fragment_image_progress).isShown }
    }

    @Test
    fun aFavouriteShowsInItsCategoryAndReachesTheServer() {
        val main = openMenu()
        // The test reads the menu fragment's own favourite repository, found by the MENU tag.
        val favorites = (main.supportFragmentManager.findFragmentByTag(MenuTypeItem.MENU.fragmentTag) as MenuFragment).favoriteRepository
        search(main, "Margherita")
        // the menu refuses a star while it loads the favourites; a user taps again
        waitUntil {
            // The star is tapped only while 101 is not yet a favourite, so a tap after the first
            // accepted one does not undo it.
            if (!favorites.isFavorite(101)) main.window.decorView.row(FoodItemView::class.java, "Margherita").findViewById<View>(R.id.food_item_favorite).performClick()
            favorites.isFavorite(101)
        }
        main.findViewById<View>(R.id.menu_search_close).performClick()
        // Closing search returns to the categories, where a Favourites category now shows.
        waitUntil { "Favourites" in visibleTexts(main.findViewById(R.id.menu_recycler)) }

        // Advances the main looper's clock by 15 seconds, so work posted with a delay up to that
        // long runs before the server is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitUntil { server.favorites(null).data.toString() == "[101]" }
    }

    @Test
    fun aMenuLoadDropsTheCartLinesThatTheMenuNoLongerAllows() {
        val main = openMenu()
        // Foods from the loaded menu, by name.
        val foods = main.foodItemsStore.getFoodItems()!!.items!!.associateBy { it.name }
        val gone = FoodParameter(9999, 100.0)
        // A cloned Margherita size carrying one add-on from a group with id 9, "Old", which the
        // menu does not offer.
        val margherita = foods.getValue("Margherita").chosenParameter.clone().apply {
            categoryModifiers = mutableListOf(CategoryModifiers(9, "Old", modifiers = listOf(Modifier(99, "Anchovy", 50.0).apply { count = 1 })))
        }
        // Four lines: a plain Cola; a food with id 999 and size 9999 that the menu lacks; the
        // Margherita with the "Old" add-on; and Pepperoni without add-ons. The modifiers tests
        // show that Pepperoni needs a crust choice.
        main.basket.items.addAll(listOf(
                CartItem(foods.getValue("Cola"), foods.getValue("Cola").chosenParameter),
                CartItem(Food(999, "Gone", parameters = listOf(gone)), gone),
                CartItem(foods.getValue("Margherita"), margherita),
                CartItem(foods.getValue("Pepperoni"), foods.getValue("Pepperoni").chosenParameter)))

        // Switching to the basket removes the menu fragment; switching back builds a new one,
        // which loads the menu again.
        main.setCurrentItem(MenuTypeItem.BASKET, false)
        waitUntil { main.supportFragmentManager.findFragmentByTag(MenuTypeItem.MENU.fragmentTag) == null }
        main.setCurrentItem(MenuTypeItem.MENU, false)
        waitUntil { (main.supportFragmentManager.findFragmentByTag(MenuTypeItem.MENU.fragmentTag) as? MenuFragment)?.view?.let { "Pizza" in visibleTexts(it) } == true }
        // the menu may show from its cache first; the load's reply checks the basket
        waitUntil { main.basket.items.size < 4 }
        // Only Cola passes: the missing food, the add-on from a group the menu lacks, and the
        // Pepperoni line without its required choice are all dropped.
        assertEquals(listOf("Cola"), main.basket.items.map { it.name })
    }

    @Test
    fun aMenuLoadChecksEachCartLineAgainstItsOwnSize() {
        // Margherita 30 cm offers a sauce with no upper limit (0), 40 cm needs a crust
        fun margherita(data: JsonObject) = data.getAsJsonObject("branch").getAsJsonArray("items").map { it.asJsonObject }.first { it["id"].asInt == 101 }
        server.edit { data ->
            margherita(data).remove("modifiers_groups_id")
            // The first two parameters are taken as the small and the large size.
            val (small, large) = margherita(data).getAsJsonArray("parameters").map { it.asJsonObject }
            small.add("category_modifiers", JsonParser.parseString("""[{"id": 3, "name": "Sauce", "select_type": "ALL_UNLIMITED",
                "minimum_count": 0, "maximum_count": 0, "is_required": false, "modifiers": [{"id": 31, "name": "Garlic", "cost": 30}]}]"""))
            large.add("category_modifiers", JsonParser.parseString("""[{"id": 2, "name": "Crust", "select_type": "ONE_ONE",
                "minimum_count": 1, "maximum_count": 1, "is_required": true, "modifiers": [{"id": 21, "name": "Thin", "cost": 0}]}]"""))
        }
        try {
            val main = openMenu()
            val food = main.foodItemsStore.getFoodItems()!!.items!!.first { it.name == "Margherita" }
            // Clones the sizes, so choosing add-ons does not change the food held by the store.
            val (small, large) = food.parameters!!.map { it.clone() }
            // The small line gets one Garlic; the large line is left with no crust.
            small.categoryModifiers!![0].modifiers!![0].count = 1
            main.basket.items.addAll(listOf(CartItem(food, small), CartItem(food, large)))

            main.setCurrentItem(MenuTypeItem.BASKET, false)
            waitUntil { main.supportFragmentManager.findFragmentByTag(MenuTypeItem.MENU.fragmentTag) == null }
            main.setCurrentItem(MenuTypeItem.MENU, false)
            waitUntil { main.basket.items.size < 2 }
            // Only 1011 stays. Its Garlic count of 1 is accepted under a maximum_count of 0, which
            // means no upper limit. The large line is dropped because its required crust is
            // missing.
            assertEquals(listOf(1011), main.basket.items.map { it.parameterId })
        } finally {
            // Puts back the group link [1] and removes the per-size groups, which restores the
            // server data for later tests.
            server.edit { data ->
                margherita(data).add("modifiers_groups_id", JsonParser.parseString("[1]"))
                margherita(data).getAsJsonArray("parameters").forEach { it.asJsonObject.remove("category_modifiers") }
            }
        }
    }
}
