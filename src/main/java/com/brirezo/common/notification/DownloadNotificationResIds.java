/*
 * Resolves the download notification's layout resource id by its name at run time through
 * ResourceLookup.
 */
package com.brirezo.common.notification;

import android.content.Context;

import com.sdk.common.ResourceLookup;

public class DownloadNotificationResIds {
    public static int getDownloadNotificationResId(Context context) {
        return ResourceLookup.getInstance(context).getLayoutId("brirezo_common_download_notification");
    }
}
