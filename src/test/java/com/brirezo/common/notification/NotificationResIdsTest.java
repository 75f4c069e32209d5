/*
 * Robolectric test that each resource-id getter in the notification helpers returns the generated
 * R id of the layout, view or string it stands for. The test checks eight view getters and eight
 * string getters in one loop over two pairs of parallel arrays.
 */
package com.brirezo.common.notification;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zaldetec.puzzle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationResIdsTest {

    @Test
    public void gettersReturnTheIdsOfTheNamedResources() {
        // Every getter takes a Context, and the test passes Robolectric's application.
        Context c = RuntimeEnvironment.getApplication();
        // The download layout has a single getter, so it is checked on its own.
        assertEquals(R.layout.brirezo_common_download_notification,
                DownloadNotificationResIds.getDownloadNotificationResId(c));
        // Each getter's result sits at the same index as its expected id in viewIds, and strings
        // pairs with stringIds the same way, so reordering one array without its partner fails the
        // test.
        int[] views = {NotificationResIds.getDescriptionResId(c), NotificationResIds.getProgressTextResId(c),
                NotificationResIds.getProgressBarResId(c), NotificationResIds.getTitleResId(c),
                NotificationResIds.getAppIconResId(c), NotificationResIds.getRichContinueResId(c),
                NotificationResIds.getRichPauseResId(c), NotificationResIds.getRichCancelResId(c)};
        int[] viewIds = {R.id.brirezo_common_description, R.id.brirezo_common_progress_text,
                R.id.brirezo_common_progress_bar, R.id.brirezo_common_title, R.id.brirezo_common_appIcon,
                R.id.brirezo_common_rich_notification_continue, R.id.brirezo_common_rich_notification_pause,
                R.id.brirezo_common_rich_notification_cancel};
        int[] strings = {NotificationStringResIds.getNetworkBreakAlertResId(c),
                NotificationStringResIds.getActionInfoExistResId(c), NotificationStringResIds.getInfoInterruptResId(c),
                NotificationStringResIds.getActionPauseResId(c), NotificationStringResIds.getActionContinueResId(c),
                NotificationStringResIds.getActionCancelResId(c),
                NotificationStringResIds.getDownloadNotificationPrefixResId(c),
                NotificationStringResIds.getDownloadFailedResId(c)};
        int[] stringIds = {R.string.brirezo_common_network_break_alert, R.string.brirezo_common_action_info_exist,
                R.string.brirezo_common_info_interrupt, R.string.brirezo_common_action_pause,
                R.string.brirezo_common_action_continue, R.string.brirezo_common_action_cancel,
                R.string.brirezo_common_download_notification_prefix, R.string.brirezo_common_download_failed};
        // All four arrays hold eight entries, so one index walks both pairs at once.
        for (int i = 0; i < views.length; i++) {
            assertEquals(viewIds[i], views[i]);
            assertEquals(stringIds[i], strings[i]);
        }
    }
}
