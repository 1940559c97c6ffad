package com.norneno

import android.provider.Settings
import com.norneno.domain.Globals

/** Globals on a host device that has an ANDROID_ID, as every real device has (Robolectric's has none). */
class TestGlobals : Globals() {
    /**
     * The id has to be in place before super.onCreate(), which may read it while the app starts.
     */
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "3f2a9c1d5e7b8064")
        super.onCreate()
    }
}
