/*
 * Stand-in for the analytics service, which is not rebuilt here: it only writes each event's name
 * to the log.
 */
package com.miterix.browser.analytics;

import android.util.Log;

public class AnalyticsUtil {

    public static void logEvent(String event) {
        Log.i("AnalyticsUtil", event);
    }
}
