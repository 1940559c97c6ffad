// Stand-in for the GMS Analytics Tracker (not served): writes the hits to the log and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

public class Tracker {
    public void enableExceptionReporting(boolean enable) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", String.valueOf(hit));
    }
}
