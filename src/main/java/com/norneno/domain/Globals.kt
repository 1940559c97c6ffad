/*
 * Application subclass that prepares process-wide services once per start: it builds the
 * dependency injector lazily, sets up crash reporting and a global RxJava error sink, injects its
 * own fields, runs version and cache migrations, and starts a data update. The order in onCreate
 * matters: instance is set before anything reads the companion, and inject runs before
 * handleVersionChange, updateDataIfNeeded and ActivityTracker use the lateinit services.
 * ActivityTracker shares updateDataService with the outer class and refreshes data each time the
 * app returns to the foreground.
 */
package com.norneno.domain

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.crashlytics.android.Crashlytics
import com.norneno.analytics.Analytics
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.services.WsService
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.cart.NorneNoMigrator
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.di.AppComponentImpl
import com.norneno.domain.di2.DomainModule
import com.norneno.domain.format.DeviceIdHelper
import com.norneno.domain.googlepay.GooglePayController
import com.google.firebase.FirebaseApp
import io.fabric.sdk.android.Fabric
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ru.NorneNo.KazanParmezan.R

open class Globals : Application() {

    @field:[Inject]
    lateinit var changeVersionManager: NorneNoMigrator

    @field:[Inject]
    lateinit var updateDataService: WsService

    private lateinit var component: ActivityInjector

    /**
     * Built on first access and then reused, so every caller shares one injector and the single
     * Basket passed to DomainModule.
     */
    val appComponent: ActivityInjector
        get() {
            if (!::component.isInitialized) {
                component = AppComponentImpl.builder()
                        .appModule(DomainModule(this, Basket()))
                        .build()
            }
            return component
        }

    override fun onCreate() {
        super.onCreate()
        // Set first so that code run later in onCreate, such as ServerErrorMapper reading
        // Globals.instance, can reach the application.
        instance = this
        initReserved()
        initCrashlytics()
        // Every error that reaches RxJava's global handler is dropped here instead of going to the
        // default handler, including streams subscribed without an error callback.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(EmptyErrorConsumer)
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
        appComponent.inject(this)
        Analytics.instance().init(this)
        handleVersionChange()

        SettingsPreferences.setUpdateOnlySession(true)
        SettingsPreferences.setManualSync(false)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        updateDataIfNeeded()
        FirebaseApp.initializeApp(this)
        GooglePayController.disable(this)
        registerActivityLifecycleCallbacks(ActivityTracker())
    }

    private fun initCrashlytics() {
        val builder = Fabric.Builder(this)
                .kits(Crashlytics())

        if (packageName != "com.example.test.demo")
            builder.appIdentifier("com.example.app") // demo and release builds report under different app ids
        else
            builder.appIdentifier("com.example.test.demo")

        Fabric.with(builder.build())
        val appName = resources.getString(R.string.app_name)
        val country = resources.getString(R.string.point_zone)
        CrashReporter.setAppInfo(appName, country)
        val deviceId = DeviceIdHelper.deviceUuid
        CrashReporter.setUserId(deviceId)
    }

    private object EmptyErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable?) {
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext so the secondary dex files are loaded before onCreate
        // runs any class stored in them.
        androidx.multidex.MultiDex.install(this)
    }

    /**
     * Binary prefs are migrated on every start, but migrate runs only when the version code or the
     * cache version differs from what was saved. For example, saved version 120, current 121 and
     * cache still 16 give migrate(120, false). The saved values are written only after migrate
     * returns, so a migration that throws is attempted again on the next start.
     */
    private fun handleVersionChange() {
        changeVersionManager.migrateBinaryPrefs(this)

        val currentVersion = DeviceIdHelper.getVersionCode(this)
        val prevVersion = SettingsPreferences.getSavedVersionCode()
        // Changing this value forces a cache migration on the next start
        val SCOPE_CACHE_VERSION = 16

        val lastCacheVersion = SettingsPreferences.getCacheVersion()
        if (currentVersion != prevVersion || lastCacheVersion != SCOPE_CACHE_VERSION) {
            SettingsPreferences.setVersionChanged(true)
            changeVersionManager.migrate(
                    prevVersion,
                    SCOPE_CACHE_VERSION != lastCacheVersion
            )
            SettingsPreferences.setSavedVersionCode(currentVersion)
            SettingsPreferences.setCacheVersion(SCOPE_CACHE_VERSION)
        }
    }

    private fun initReserved() {
    }

    /**
     * Counts started minus stopped activities; a move from 0 to 1 means the app entered the
     * foreground, and data is refreshed if a delivery location is stored. Android starts the next
     * activity before stopping the previous one, so switching screens keeps the count above 0.
     */
    inner class ActivityTracker : ActivityLifecycleCallbacks {
        private var startedActivities = 0

        override fun onActivityStarted(activity: Activity?) {

            if (startedActivities == 0 && LocationPreferences.hasDeliveryLocation()) {
                updateDataService.refreshData();
            }

            startedActivities++
        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivityStopped(activity: Activity?) {
            startedActivities--
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        }
    }

    private fun updateDataIfNeeded() {
        // Runs only when a nonzero branch id is stored; the first activity start may also call
        // refreshData through ActivityTracker.
        if (LocationPreferences.getBranchId() != 0) {
            updateDataService.updateData()
        }
    }

    companion object {

        lateinit var instance: Globals
            private set

        val appContext: Context
            get() = instance
    }
}
