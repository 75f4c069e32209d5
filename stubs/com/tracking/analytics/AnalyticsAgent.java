/*
 * Plain stand-in for an outside analytics service's agent (com.tracking.analytics.AnalyticsAgent).
 * The service is not rebuilt: each call the app makes is accepted and does nothing.
 */
package com.tracking.analytics;

import android.content.Context;

public class AnalyticsAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onError(Context context) {
    }
}
