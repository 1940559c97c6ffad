package com.norneno

import android.app.Activity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): Globals, then the launcher activity of the manifest, as Android would start them,
 * against the stub server; prints the texts on the screen and writes target/screens/start.png.
 * Run with `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Follows the launch chain as the platform would: a screen that finishes and starts
        // another hands over to it.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            // Lets the screen's startup requests answer before checking whether it moved on.
            settle()
            // Moves on only when the screen is finishing; a screen that started something but
            // stays is where the start ends.
            intent = shadowOf(activity).nextStartedActivity?.takeIf { activity.isFinishing }
        }
        // The loop runs at least once, because the manifest has a launcher activity.
        val screen = activity!!
        println("Screen: " + screen.javaClass.simpleName)
        visibleTexts(screen.window.decorView).forEach { println("  $it") }
        println("Picture: " + screenshot(screen, "start").absolutePath)
    }
}
