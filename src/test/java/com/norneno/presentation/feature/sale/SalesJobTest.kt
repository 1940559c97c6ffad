/*
 * Robolectric test that starts MainActivity with the SALE menu item in its EXTRA_MENU_ITEM extra,
 * after storeLocation, and waits until both offer titles are among the window's visible texts.
 */
package com.norneno.presentation.feature.sale

import android.content.Intent
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class SalesJobTest : AppTest() {

    @Test
    fun listsTheShopsOffers() {
        storeLocation()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", MenuTypeItem.SALE)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // containsAll ignores order, so the two titles may appear in either order.
        waitUntil { visibleTexts(activity.window.decorView).containsAll(listOf("Second pizza half price", "Free delivery")) }
    }
}
