/*
 * Fills the server with 45 notifications, ids 45 down to 1, and opens MainActivity on the
 * NOTIFICATION section. Scrolling to the end loads the next page, and an adapter observer records
 * where each page is inserted. The first page is 20 rows plus a loading row. The second page
 * brings the count to 41, and the third adds the last 5 with no loading row left, giving 45.
 */
package com.norneno.presentation.feature.notification

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norneno.AppTest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import ru.NorneNo.KazanParmezan.R

class NotificationJobTest : AppTest() {

    @Test
    fun listsTheNewsAndLoadsTheNextPage() {
        server.edit { data ->
            data.add("notifications", JsonArray().apply {
                // Ids run from 45 down to 1, so "News 45" is first and "News 1" is last.
                for (id in 45 downTo 1) add(JsonObject().apply {
                    addProperty("id", "$id")
                    addProperty("title", "News $id")
                    // Each notification gets the same fixed date string, so only id and title
                    // differ between rows.
                    addProperty("date", "2024-01-01 12:00:00")
                })
            })
        }
        storeLocation()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("EXTRA_MENU_ITEM", MenuTypeItem.NOTIFICATION)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { "News 45" in visibleTexts(activity.window.decorView) }

        val list = activity.findViewById<RecyclerView>(R.id.list_notification)
        val inserts = mutableListOf<Int>()
        // Records the start position of each inserted range.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserts += positionStart }
        })
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        // 41 is 40 news plus the loading row.
        waitUntil { list.adapter!!.itemCount == 41 }
        assertEquals(listOf(20), inserts) // a full second page goes in before the loading row, not after it
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        // 45 is every news row and no loading row, since the last page holds only 5.
        waitUntil { list.adapter!!.itemCount == 45 }
        list.scrollToPosition(44)
        // Position 44 is the last row, which must be "News 1".
        waitUntil { "News 1" in visibleTexts(list) }
    }
}
