/*
 * Robolectric tests of the main menu. One test builds the activity and checks its logo images and
 * button labels. The other clicks each button and checks the intent the activity started or the
 * toast it showed. Both first clear the util singletons, so state from an earlier test does not
 * carry over.
 */
package com.zaldetec.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Before
    public void resetSingletons() throws Exception {
        Singletons.reset();
    }

    @Test
    public void startsIntoTheMainMenu() {
        MainMenuActivity activity = Robolectric.setupActivity(MainMenuActivity.class);
        assertNotNull(((ImageView) activity.findViewById(R.id.gameLogo)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.prompt_app_indicator)).getDrawable());
        assertEquals("Start", ((Button) activity.findViewById(R.id.start)).getText().toString());
        assertEquals("Jewels Pop", ((Button) activity.findViewById(R.id.prompt_app)).getText().toString());
    }

    @Test
    public void eachButtonReachesItsScreenOrIntent() {
        // A device with the system chooser and no market app.
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an intent that no installed activity resolves fails.
        // The market link therefore has no taker, and the menu shows its launch failure toast.
        shadowOf(app).checkActivities(true);
        // The chooser component is registered for ACTION_CHOOSER with CATEGORY_DEFAULT, because
        // implicit intents only resolve to activities whose filter carries the default category.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("android", "Chooser"));
        IntentFilter chooserFilter = new IntentFilter(Intent.ACTION_CHOOSER);
        chooserFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("android", "Chooser"), chooserFilter);
        MainMenuActivity activity = Robolectric.setupActivity(MainMenuActivity.class);

        int[] buttons = {R.id.start, R.id.tutorial, R.id.settings};
        Class<?>[] screens = {LevelPacksActivity.class, TutorialActivity.class, SettingsActivity.class};
        // buttons[i] and screens[i] are paired by index. getNextStartedActivity takes the oldest
        // started intent off the queue, so each click's intent is checked before the next click.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.prompt_app).performClick();
        assertEquals(activity.getString(R.string.launch_market_fail), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share).performClick();
        // The share button wraps a plain-text ACTION_SEND intent in a chooser intent, and the
        // inner intent travels as the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }
}
