/*
 * Base class for the Robolectric tests. Once per class it starts the stub server, points the API
 * address property at it, and wraps RxJava's io scheduler so that each task scheduled directly is
 * counted in requestsInFlight. Before each test it runs the main looper until that count is zero.
 * The companion's helpers run the main looper by hand and find, click and draw views for the
 * assertions.
 */
package com.norneno

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.data.location.LocationPreferences
import com.norneno.data.ws.json.ApiProvider
import com.norneno.domain.command.LocationsCommand
import com.norneno.stub.StubServer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.plugins.RxJavaPlugins
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Runs the app under Robolectric against the stub server, its API address pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * Set in startServer; reading it before then throws.
         */
        lateinit var server: StubServer

        /** The app's requests on RxJava's io threads that have not ended yet. */
        private val requestsInFlight = AtomicInteger()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start()
            System.setProperty("norneno.api.url", server.baseUrl)
            // Only scheduleDirect is counted; work that goes through createWorker reaches io
            // uncounted.
            RxJavaPlugins.setIoSchedulerHandler { io ->
                object : Scheduler() {
                    override fun createWorker() = io.createWorker()

                    override fun scheduleDirect(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
                        val ended = AtomicBoolean()
                        // compareAndSet makes each task decrement the count once. For example, a
                        // task that ends (count 1 to 0) and is then disposed finds ended already
                        // true and leaves the count at 0.
                        val end = { if (ended.compareAndSet(false, true)) requestsInFlight.decrementAndGet() }
                        requestsInFlight.incrementAndGet()
                        val task = io.scheduleDirect({ try { run.run() } finally { end() } }, delay, unit)
                        // Disposing cancels the task and counts it as ended at once, because a
                        // cancelled task may never reach its finally block.
                        return Disposables.fromAction { task.dispose(); end() }
                    }
                }
            }
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()

        /** Lets the main looper run until [done] holds, while the requests go on in the background. */
        fun waitUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                // Runs everything posted to the main looper so far and then checks; the 20 ms
                // sleep gives background threads time to post more.
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                // Throws IllegalStateException "timed out" once the timeout (30 s by default) has
                // passed.
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(20)
            }
        }

        /** Lets the main looper and the requests run for [ms]. */
        fun settle(ms: Long = 1_500) {
            val end = System.currentTimeMillis() + ms
            // There is no condition here; it always takes the full time, 1.5 s by default.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }

        /** Stores a delivery location of the stub's shop, as the location picker does. */
        fun storeLocation(cityId: Int = 1, districtId: Int = 11) {
            // Runs the locations request synchronously and takes the first country. first throws
            // NoSuchElementException when no city or district has the given id.
            val country = LocationsCommand(RuntimeEnvironment.getApplication()).execute().countries!!.first()
            val city = country.cityList!!.first { it.id == cityId }
            LocationPreferences.setCountry(country)
            LocationPreferences.setCity(city)
            LocationPreferences.setDistrict(city.districts!!.first { it.id == districtId })
        }

        fun visibleTexts(view: View): List<String> = when {
            // A hidden view and everything under it add nothing. Only TextViews and their
            // subclasses give text, with blank texts dropped, in depth-first order.
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** Clicks the shown view whose text is [text]. */
        fun clickText(root: View, text: String) {
            fun find(view: View): View? = when {
                !view.isShown -> null
                view is TextView && view.text.toString() == text -> view
                // The text must match exactly, and the first match in depth-first order wins.
                view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
                else -> null
            }
            checkNotNull(find(root)) { "no '$text' in ${visibleTexts(root)}" }.performClick()
        }

        fun screenshot(activity: Activity, name: String): File {
            val root = activity.window.decorView
            // Both sides are raised to at least 1 because createBitmap rejects zero, which a view
            // that has not been laid out would give.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            return File("target/screens/$name.png").apply {
                // The path is relative to the working directory; mkdirs creates target/screens
                // when it is missing.
                parentFile.mkdirs()
                outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }

    @Before
    fun pointApiAtServer() = ApiProvider.clear()

    /** The requests of the app's start (and of an earlier test) end before the test changes what they write. */
    @Before
    fun letTheRequestsInFlightEnd() = waitUntil { requestsInFlight.get() == 0 }
}
