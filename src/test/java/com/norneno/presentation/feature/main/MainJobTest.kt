/*
 * Opens MainActivity on the menu section with a stored location and works its left drawer. The
 * "Promotions" item must show SalesFragment and the district item must start LocationActivity.
 * "Call us" must dial or call depending on whether CALL_PHONE is granted. Native graphics mode
 * lets the drawer screenshot render real pixels.
 */
package com.norneno.presentation.feature.main

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.NorneNo.KazanParmezan.R

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainJobTest : AppTest() {

    @Test
    fun drawerSwitchesSectionsAndGoesBackToThePicker() {
        storeLocation()
        // Registers an activity that resolves a call to this tel: URI, so the package manager has
        // a handler for that call intent.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_CALL, Uri.parse("tel:5551231234")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dialer" } })
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", MenuTypeItem.MENU)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.main_drawer)
        val menu = main.findViewById<RecyclerView>(R.id.main_left_menu)
        // false opens the drawer without animation, so its rows are laid out at once.
        drawer.openDrawer(GravityCompat.START, false)
        waitUntil { visibleTexts(menu).containsAll(listOf("Profile", "Vakhitovsky", "Promotions", "Basket")) }
        screenshot(main, "drawer")

        clickText(menu, "Promotions")
        waitUntil { main.supportFragmentManager.findFragmentByTag(MenuTypeItem.SALE.fragmentTag) is SalesFragment }

        // The row showing the stored district leads back to the location picker.
        clickText(menu, "Vakhitovsky")
        assertEquals(LocationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // "Call us" without the CALL_PHONE permission granted opens the dialer; with it, it calls
        menu.scrollToPosition(menu.adapter!!.itemCount - 1)
        // Rows scrolled into view are bound after layout, so the test waits for the item to show
        // before tapping it.
        waitUntil { "Call us" in visibleTexts(menu) }
        clickText(menu, "Call us")
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).nextStartedActivity.action)
        // The permission is granted between the two taps, so the same item gives ACTION_DIAL first
        // and ACTION_CALL after.
        shadowOf(main.application).grantPermissions(Manifest.permission.CALL_PHONE)
        clickText(menu, "Call us")
        assertEquals(Intent.ACTION_CALL, shadowOf(main).nextStartedActivity.action)
    }
}
