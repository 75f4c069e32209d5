/*
 * Resolves string resource ids for download notification text by name at run time, covering the
 * network and interruption alerts, the pause, continue and cancel action labels, the download
 * notification prefix and the failure message. Like the view id classes beside it, each method
 * gets ResourceLookup for the given context and requests one id, storing nothing, so renaming a
 * string resource means changing the matching literal here too.
 */
package com.brirezo.common.notification;

import android.content.Context;

import com.sdk.common.ResourceLookup;

public class NotificationStringResIds {

    public static int getNetworkBreakAlertResId(Context context) {
        return ResourceLookup.getInstance(context).getStringId("brirezo_common_network_break_alert");
    }

    public static int getActionInfoExistResId(Context context) {
        return ResourceLookup.getInstance(context).getStringId("brirezo_common_action_info_exist");
    }

    public static int getInfoInterruptResId(Context context) {
        return ResourceLookup.getInstance(context).getStringId("brirezo_common_info_interrupt");
    }

    public static int getActionPauseResId(Context context) {
        return ResourceLookup.getInstance(context).getStringId("brirezo_common_action_pause");
    }

    public static int getActionContinueResId(Context context) {
        return ResourceLookup.getInstance(context).getStringId("brirezo_common_action_continue");
    }

    public static int getActionCancelResId(Context context) {
        return ResourceLookup.getInstance(context).getStringId("brirezo_common_action_cancel");
    }

    public static int getDownloadNotificationPrefixResId(Context context) {
        return ResourceLookup.getInstance(context).getStringId("brirezo_common_download_notification_prefix");
    }

    public static int getDownloadFailedResId(Context context) {
        return ResourceLookup.getInstance(context).getStringId("brirezo_common_download_failed");
    }
}
