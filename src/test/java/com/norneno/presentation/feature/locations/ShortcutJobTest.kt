/*
 * Reads the app shortcuts declared on LocationActivity's manifest entry and checks their order. It
 * then opens the SALE shortcut through the picker into MainActivity. The AppsFlyer log must show
 * the shortcut click, so analytics settings with a key are stored and Analytics is initialised
 * before any activity starts.
 */
package com.norneno.presentation.feature.locations

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Xml
import com.norneno.AppTest
import com.norneno.analytics.Analytics
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.location.SettingsPreferences
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.xmlpull.v1.XmlPullParser

class ShortcutJobTest : AppTest() {

    @Test
    fun aDeclaredShortcutOpensItsSectionAndIsLogged() {
        storeLocation()
        val app = RuntimeEnvironment.getApplication()
        // The key is stored before init, so Analytics starts with settings that hold it.
        SettingsPreferences.setAnalyticsSettings(AnalyticsSettings(appsFlyerKey = "af-key"))
        Analytics.instance().init(app)
        val launcher = app.packageManager.getActivityInfo(ComponentName(app, LocationActivity::class.java), PackageManager.GET_META_DATA)
        // The "android.app.shortcuts" meta-data holds the resource id of the shortcuts XML.
        val parser = app.resources.getXml(launcher.metaData.getInt("android.app.shortcuts"))
        val shortcuts = mutableListOf<Intent>()
        // Walks the whole XML, and Intent.parseIntent turns every intent start tag, with its
        // attributes, into an Intent.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "intent") shortcuts.add(Intent.parseIntent(app.resources, parser, Xml.asAttributeSet(parser)))
        }
        // Each shortcut names its section in the EXTRA_TYPE_ITEM extra, in the order BASKET, SALE,
        // ORDER_HISTORY.
        assertEquals(listOf("BASKET", "SALE", "ORDER_HISTORY"), shortcuts.map { it.getStringExtra("EXTRA_TYPE_ITEM") })

        // Index 1 is the SALE shortcut, by the order asserted above.
        val picker = Robolectric.buildActivity(LocationActivity::class.java, shortcuts[1]).create().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        waitUntil { main.supportFragmentManager.findFragmentByTag(MenuTypeItem.SALE.fragmentTag) is SalesFragment }
        // The click is logged under the AppsFlyer tag, with a message naming the section.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").any { it.msg.startsWith("Click shortCut") && "SALE" in it.msg })
    }
}
