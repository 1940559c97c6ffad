/*
 * Signs in, places an order that spends 50 bonuses and opens the bonus history from the profile
 * balance. The rows must come newest first and the spend must show as a negative amount. An entry
 * with a near expiry date must show a countdown.
 */
package com.norneno.presentation.feature.bonus

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.auth.ANNA
import com.norneno.presentation.feature.auth.openMain
import com.norneno.presentation.feature.auth.placeOrder
import com.norneno.presentation.feature.auth.signIn
import com.norneno.presentation.feature.bonus.activity.BonusesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.NorneNo.KazanParmezan.R
import java.text.SimpleDateFormat
import java.util.Date

class BonusesJobTest : AppTest() {

    @Test
    fun profileOpensTheBonusHistoryNewestFirst() {
        storeLocation()
        signIn()
        placeOrder(bonuses = 50)
        // 3 × 24 × 3,600,000 ms puts the expiry 72 hours from now.
        val inThreeDays = Date(System.currentTimeMillis() + 3 * 24 * 3_600_000L)
        // The last bonus entry on the server gets that expiry, written in the date pattern used
        // here.
        server.client(ANNA)!!.bonuses.last().addProperty("expiration_date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(inThreeDays))
        val main = openMain(MenuTypeItem.PROFILE)
        waitUntil { main.findViewById<View>(R.id.user_balance)?.isShown == true }
        main.findViewById<View>(R.id.user_balance).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(BonusesActivity::class.java.name, intent.component!!.className)

        val bonuses = Robolectric.buildActivity(BonusesActivity::class.java, intent).setup().get()
        val list = bonuses.findViewById<RecyclerView>(R.id.bonuses_list)
        // Only the first four rows are checked, so the wait lasts until at least four are laid
        // out.
        waitUntil { list.childCount >= 4 }
        val rows = (0 until 4).map { list.getChildAt(it) }
        // The order placed above, 1001, yields two rows ahead of the older Order 901 and
        // Registration entries.
        assertEquals(listOf("Order 1001", "Order 1001", "Order 901", "Registration"), rows.map { it.findViewById<TextView>(R.id.bonus_title).text.toString() })
        assert(rows[1].findViewById<TextView>(R.id.bonus_amount).text.startsWith("-50"))
        val timer = rows[0].findViewById<TextView>(R.id.bonus_timer)
        waitUntil { timer.text.startsWith("Expires in ") }
        // The text before the first colon is read as hours. The expiry was set 72 hours out, and
        // the bound of 48 leaves room for rounding and for time passing.
        val hours = timer.text.removePrefix("Expires in ").split(":").first().toInt()
        assertTrue(timer.text.toString(), hours >= 48)
    }
}
