package com.norneno.domain

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate
import com.crashlytics.android.Crashlytics
import com.norneno.analytics.Analytics
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.ws.services.WsService
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.cart.VersionMigrator
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.di.component.DaggerAppComponent
import com.norneno.domain.di.module.AppModule
import com.norneno.domain.format.DeviceIdHelper
import com.norneno.domain.googlepay.GooglePayController
import com.google.firebase.FirebaseApp
import io.fabric.sdk.android.Fabric
import io.reactivex.c.d
import javax.inject.Inject
import ru.NorneNo.KazanParmezan.R

class Globals : Application() {

    @field:[Inject]
    lateinit var changeVersionManager: VersionMigrator

    @field:[Inject]
    lateinit var updateDataService: WsService

    private lateinit var appComponent: AppComponent

    fun getAppComponent(): AppComponent {
        if (!::appComponent.isInitialized) {
            appComponent = DaggerAppComponent.builder()
                    .appModule(AppModule(this, Basket()))
                    .build()
        }
        return appComponent
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        initReserved()
        initCrashlytics()
        io.reactivex.e.a_2.a(EmptyErrorConsumer)
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
        getAppComponent().inject(this)
        Analytics.get().init(this)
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
        val deviceId = DeviceIdHelper.getDeviceUuid()
        CrashReporter.setUserId(deviceId)
    }

    private object EmptyErrorConsumer : d<Throwable> {
        override fun a(error: Throwable?) {
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        android.support.f.a_2.a(this)
    }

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
        if (LocationPreferences.getBranchId() != 0) {
            updateDataService.updateData()
        }
    }

    companion object {

        private lateinit var instance: Globals

        fun getGlobals(): Globals {
            return instance
        }
    }
}
