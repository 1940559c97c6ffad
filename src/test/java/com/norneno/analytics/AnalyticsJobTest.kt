/*
 * Stores analytics settings that hold only the key for one tracker, then fires an event. The event
 * must appear under that tracker's log tag as its name followed by its parameters in braces, and
 * nothing may be logged under the other tracker's tag.
 */
package com.norneno.analytics

import com.norneno.AppTest
import com.norneno.analytics.tracking.NotificationTracker
import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.location.SettingsPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

class AnalyticsJobTest : AppTest() {

    @Test
    fun anEventReachesTheTrackerWithAKeyOnly() {
        SettingsPreferences.setAnalyticsSettings(AnalyticsSettings(appsFlyerKey = "af-key"))
        Analytics.instance().init(RuntimeEnvironment.getApplication())

        NotificationTracker.trackNotificationListUpdated()

        assertEquals(listOf("Update notification list {category=Notification}"), ShadowLog.getLogsForTag("AppsFlyer").map { it.msg })
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").isEmpty())
    }
}
