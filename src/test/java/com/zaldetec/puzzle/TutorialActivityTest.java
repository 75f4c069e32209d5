/*
 * Runs the tutorial end to end. The test waits for the demo to finish and checks the blocks then
 * cover the map exactly. It then replays the demo with the watch-again button and leaves with the
 * back button. The view's internal fields are read with ReflectionHelpers.
 */
package com.zaldetec.puzzle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.zaldetec.puzzle.elements.LevelBlocks;
import com.zaldetec.puzzle.elements.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void demoPlaysToTheEndThenWatchAgainReplaysAndBackFinishes() throws Exception {
        ActivityController<TutorialActivity> controller =
                Robolectric.buildActivity(TutorialActivity.class).setup();
        TutorialActivity activity = controller.get();
        TutorialView view = activity.findViewById(R.id.tutorialView);
        Button again = activity.findViewById(R.id.watchAgainBtn);
        // A positive tile size shows that setup measured and laid out the view.
        assertTrue((Integer) ReflectionHelpers.getField(view, "mTileSize") > 0);
        assertFalse(again.isEnabled());

        // The demo slides on its own thread in real time and reports through the main looper.
        long end = System.currentTimeMillis() + 60000;
        // Polls every 50 ms and runs the main looper each time, until the button is enabled or a
        // minute has passed. On timeout the assert below fails.
        while (!again.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(again.isEnabled());
        LevelBlocks blocks = ReflectionHelpers.getField(view, "mLevelBlocks");
        Map map = ReflectionHelpers.getField(view, "mMap");
        assertTrue(blocks.coversExactly(map.getGrids()));

        // Watch again disables the button and moves the blocks off the map again.
        again.performClick();
        assertFalse(again.isEnabled());
        assertFalse(blocks.coversExactly(map.getGrids()));
        activity.findViewById(R.id.tutorialBackBtn).performClick();
        assertTrue(activity.isFinishing());
        // Ends the activity's lifecycle, so the test leaves it destroyed.
        controller.pause().stop().destroy();
    }
}
