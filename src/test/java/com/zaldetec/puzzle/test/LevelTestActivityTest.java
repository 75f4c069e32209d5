/*
 * Tests the level checking screen. It opens on Expert level 200, and its solve button moves the
 * blocks to cover the map and enables next. Next then loads level 201 with the blocks at their
 * start places and both buttons back in their first state.
 */
package com.zaldetec.puzzle.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.zaldetec.puzzle.R;
import com.zaldetec.puzzle.elements.LevelBlocks;
import com.zaldetec.puzzle.elements.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LevelTestActivityTest {

    @Test
    public void solveCoversTheMapAndNextLoadsTheFollowingLevelAtItsStart() {
        LevelTestActivity activity = Robolectric.setupActivity(LevelTestActivity.class);
        TextView info = activity.findViewById(R.id.testLevelInfo);
        Button solve = activity.findViewById(R.id.testSolveBtn);
        Button next = activity.findViewById(R.id.testNextBtn);
        LevelTestView view = activity.findViewById(R.id.testView);
        LevelBlocks blocks = ReflectionHelpers.getField(view, "mLevelBlocks");
        assertEquals("Expert: 200", info.getText().toString());
        // Next stays disabled until the level is solved.
        assertFalse(next.isEnabled());

        solve.performClick();
        // The solve button disables itself once used.
        assertFalse(solve.isEnabled());
        assertTrue(next.isEnabled());
        assertTrue(blocks.coversExactly(((Map) ReflectionHelpers.getField(view, "mMap")).getGrids()));

        next.performClick();
        assertEquals("Expert: 201", info.getText().toString());
        assertTrue(solve.isEnabled());
        assertFalse(next.isEnabled());
        // The new level's blocks wait at their start places, off its map.
        assertFalse(blocks.coversExactly(((Map) ReflectionHelpers.getField(view, "mMap")).getGrids()));
    }
}
