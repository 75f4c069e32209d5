/*
 * Plain stand-in for an outside ad service's manager (com.overlay.OverlayManager). Ad services are
 * not rebuilt: each call the app makes is accepted, and no ad, bar or dialog is shown.
 */
package com.overlay;

import android.app.Activity;
import android.content.Context;

public class OverlayManager {

    public static void startLoading(Context context, int appId, int position, String label, int style,
            boolean show) {
    }

    public static void addBar(Activity activity, int position, String label, int style) {
    }

    public static void showInstallDialog(Activity activity, Object listener) {
    }
}
