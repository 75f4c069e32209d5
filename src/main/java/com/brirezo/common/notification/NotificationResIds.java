/*
 * Resolves view ids for the shared notification layouts by their resource names at run time,
 * covering the text, icon and progress views as well as the rich notification's continue, pause
 * and cancel controls. Each method asks ResourceLookup, obtained from the given context, for one
 * id by its string name; no id is kept in this class, so every call repeats the lookup.
 */
package com.brirezo.common.notification;

import android.content.Context;

import com.sdk.common.ResourceLookup;

public class NotificationResIds {

    public static int getDescriptionResId(Context context) {
        return ResourceLookup.getInstance(context).getViewId("brirezo_common_description");
    }

    public static int getProgressTextResId(Context context) {
        return ResourceLookup.getInstance(context).getViewId("brirezo_common_progress_text");
    }

    public static int getProgressBarResId(Context context) {
        return ResourceLookup.getInstance(context).getViewId("brirezo_common_progress_bar");
    }

    public static int getTitleResId(Context context) {
        return ResourceLookup.getInstance(context).getViewId("brirezo_common_title");
    }

    public static int getAppIconResId(Context context) {
        return ResourceLookup.getInstance(context).getViewId("brirezo_common_appIcon");
    }

    public static int getRichContinueResId(Context context) {
        return ResourceLookup.getInstance(context).getViewId("brirezo_common_rich_notification_continue");
    }

    public static int getRichPauseResId(Context context) {
        return ResourceLookup.getInstance(context).getViewId("brirezo_common_rich_notification_pause");
    }

    public static int getRichCancelResId(Context context) {
        return ResourceLookup.getInstance(context).getViewId("brirezo_common_rich_notification_cancel");
    }

}
