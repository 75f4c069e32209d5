/*
 * Robolectric tests of stored progress. They cover level and pack unlocking, saving and reading
 * back a solution, and the rate and prompt dialogs of the main menu. They also cover the pack and
 * level screens built from saved solutions, and the settings screen with its reset. Before each
 * test the util singletons are cleared and UserSolutionUtil is fetched for the fresh application.
 * The solve helper writes solutions straight through it, so screens open on prepared progress.
 */
package com.zaldetec.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetec.puzzle.elements.Coordinate;
import com.zaldetec.puzzle.util.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    private Application app;
    /**
     * Fetched anew in each test after the reset, so it is bound to that test's application.
     */
    private UserSolutionUtil us;

    @Before
    public void resetSingletons() throws Exception {
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
        us = UserSolutionUtil.getInstance(app);
    }

    /**
     * Saves solutions for levels 0 to count-1 of the pack, each with the given time. For example,
     * solve(0, 3, 0) marks levels 0, 1 and 2 of pack 0 solved.
     */
    private void solve(int packId, int count, int time) {
        for (int i = 0; i < count; i++) {
            UserSolution s = new UserSolution();
            s.setTimeTaken(time);
            us.saveUserSolution(packId, i, s);
        }
    }

    /**
     * Runs the main looper's pending tasks after the click, so a dialog the click posts is shown
     * before the latest dialog is returned.
     */
    private AlertDialog clickFor(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void unlockRuleFollowsSolvedCount() {
        // Three levels beyond the solved ones are open. With none solved that is levels 0 to 2;
        // with 123 solved it is 0 to 125, and 126 is locked.
        assertFalse(us.isLevelLocked(0, 2));
        assertTrue(us.isLevelLocked(0, 3));
        solve(0, 123, 0);
        assertFalse(us.isLevelLocked(0, 125));
        assertTrue(us.isLevelLocked(0, 126));
        // 123 + 3 open levels is one short of needUnlockedLevelsToUnlockNewPack(0) = 127.
        assertTrue(us.isPackLocked(1));
        assertTrue(us.isLevelLocked(1, 0));
        // Saving level 0 again leaves the count at 123, so the solved count goes by distinct
        // levels.
        us.saveUserSolution(0, 0, new UserSolution());
        assertEquals(123, us.getSolvedLevelNumberFromPack(0));
        // Solving level 123 brings the count to 124. With the 3 open levels that reaches 127, so
        // pack 1 opens with its own first three levels while pack 2 stays locked.
        us.saveUserSolution(0, 123, new UserSolution());
        assertFalse(us.isPackLocked(1));
        assertFalse(us.isLevelLocked(1, 2));
        assertTrue(us.isLevelLocked(1, 3));
        assertTrue(us.isPackLocked(2));
    }

    @Test
    public void solutionSavedAndReadBack() {
        // A level with no saved solution reads back as null.
        assertNull(us.getUserSolution(1, 4));
        UserSolution s = new UserSolution();
        s.getBlockIds().addAll(Arrays.asList(2, 1));
        s.getBlocksPositions().add(new Coordinate(3, 4));
        // The negative y is stored and read back unchanged.
        s.getBlocksPositions().add(new Coordinate(0, -1));
        s.setTimeTaken(75);
        us.saveUserSolution(1, 4, s);
        UserSolution r = us.getUserSolution(1, 4);
        assertEquals(Arrays.asList(2, 1), r.getBlockIds());
        assertEquals(-1, r.getBlocksPositions().get(1).y);
        assertEquals(3, r.getBlocksPositions().get(0).x);
        assertEquals(75, r.getTimeTaken());
        assertTrue(us.isLevelSolved(1, 4));
    }

    @Test
    public void mainMenuRateDialogOnceThenPromptDialog() {
        shadowOf(app).checkActivities(true);
        // Nine recorded plays are enough for the first menu start to show the rate dialog.
        for (int i = 0; i < 9; i++) {
            RateNotifUtil.getInstance(app).increaseGamePlayCount();
        }
        Robolectric.setupActivity(MainMenuActivity.class);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rate_market_msg), shadowOf(rate).getMessage());
        // The positive button tries the market. With activity checks on and no market app, this
        // ends in the failure toast.
        clickFor(rate.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.launch_market_fail), ShadowToast.getTextOfLatestToast());
        // The second start of the menu shows the prompt dialog instead of the rate dialog.
        Robolectric.setupActivity(MainMenuActivity.class);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.prompt_jewels_pop_msg), shadowOf(prompt).getMessage());
        // The third start shows neither dialog, so only two have been shown across the three
        // starts.
        Robolectric.setupActivity(MainMenuActivity.class);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void packsShowCountsRefuseLockedAndOpenLevels() {
        // 124 solved levels in pack 0 plus 3 open ones reach 127. The standard pack is therefore
        // open and the difficult pack still locked.
        solve(0, 124, 0);
        LevelPacksActivity a = Robolectric.setupActivity(LevelPacksActivity.class);
        Button standard = a.findViewById(R.id.pack_standard);
        Button difficult = a.findViewById(R.id.pack_difficult);
        assertEquals("Beginner  124/150", ((Button) a.findViewById(R.id.pack_beginner)).getText().toString());
        assertEquals("Standard  0/200", standard.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable. The open standard pack has none,
        // while the locked difficult pack carries one.
        assertNull(standard.getCompoundDrawables()[0]);
        assertNotNull(difficult.getCompoundDrawables()[0]);
        // Clicking a locked pack only shows a toast and starts nothing.
        difficult.performClick();
        assertEquals(a.getString(R.string.pack_locked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        standard.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LevelsActivity.class.getName(), next.getComponent().getClassName());
        // The standard pack button opens LevelsActivity with pack id 1 in the
        // blocks_levels_pack_id extra.
        assertEquals(1, next.getIntExtra("blocks_levels_pack_id", -1));
    }

    @Test
    public void levelsGridShowsStoredProgress() {
        // 27 levels are solved at 125 seconds each, and 125 s shows as 02:05 under each solved
        // cell.
        solve(0, 27, 125);
        SettingsUtil.getInstance().persistChallengeOption(true);
        // The quick-start level of pack 0 is 27, which the button shows one-based as "Start level
        // 28".
        QuickStartUtil.getInstance(app).saveQuickStartLevel(0, 27);
        LevelsActivity a = Robolectric.buildActivity(LevelsActivity.class,
                new Intent(app, LevelsActivity.class).putExtra("blocks_levels_pack_id", 0)).setup().get();
        assertEquals("27/150", ((TextView) a.findViewById(R.id.solvedPrgsInfo)).getText().toString());
        assertEquals("Start level 28", ((Button) a.findViewById(R.id.startLastWorkedLevel)).getText().toString());
        GridView grid = a.findViewById(R.id.levelsGrid);
        // Page 1 shows levels 26 to 50; 26 and 27 are solved, 28 to 30 open, 31 locked.
        int[] icons = {R.drawable.mini_level_solved_icon, R.drawable.mini_level_solved_icon, 0, 0, 0,
                R.drawable.mini_level_locked_icon};
        for (int i = 0; i < icons.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(String.valueOf(26 + i), ((TextView) cell.findViewById(R.id.levelNumber)).getText().toString());
            ImageView state = cell.findViewById(R.id.levelStateImage);
            // Icons are compared by the resource they were created from, with 0 standing for no
            // drawable, as on the open levels.
            assertEquals(icons[i], state.getDrawable() == null ? 0 : shadowOf(state.getDrawable()).getCreatedFromResId());
            assertEquals(i < 2 ? "02:05" : "", ((TextView) cell.findViewById(R.id.timeTakenInfo)).getText().toString());
        }
        // Position 5 is level 31, the first locked one, so the click only shows a toast.
        grid.performItemClick(null, 5, grid.getItemIdAtPosition(5));
        assertEquals(a.getString(R.string.level_locked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void settingsControlsAndReset() {
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        // clickFor returns the background dialog, and its dark option is clicked there. The root
        // view's background then comes from main_bg_dark.
        clickFor(a.findViewById(R.id.background)).findViewById(R.id.bg_dark).performClick();
        assertEquals(R.drawable.main_bg_dark, shadowOf(a.findViewById(R.id.root).getBackground()).getCreatedFromResId());
        int[] colors = SettingsUtil.getInstance().getBlockThemeColors();
        // Picking block theme 3 changes the colours SettingsUtil returns compared with those read
        // before.
        clickFor(a.findViewById(R.id.block_themes)).findViewById(R.id.block_theme_3).performClick();
        assertFalse(Arrays.equals(colors, SettingsUtil.getInstance().getBlockThemeColors()));
        Button sounds = a.findViewById(R.id.sounds);
        Button mode = a.findViewById(R.id.mode);
        // One click each flips the sounds to off and the timer to on, both in the button labels
        // and in SettingsUtil.
        sounds.performClick();
        mode.performClick();
        assertEquals("Sounds: off", sounds.getText().toString());
        assertEquals("Timer: on", mode.getText().toString());
        assertTrue(SettingsUtil.getInstance().isChallengeOptionOn() && !SettingsUtil.getInstance().isSoundEffectOn());

        // Spending a hint, moving the quick start and solving level 0 give the reset something to
        // undo.
        HintsUtil.getInstance(app).decreaseTotalAvailableHints();
        QuickStartUtil.getInstance(app).saveQuickStartLevel(0, 5);
        solve(0, 1, 0);
        // The inner clickFor opens the reset confirmation and the outer one presses its positive
        // button. Afterwards hints are back at 100, and pack 0's quick start and solved levels are
        // at zero.
        clickFor(clickFor(a.findViewById(R.id.resetGame)).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(100, HintsUtil.getInstance(app).getTotalAvailableHintsCount());
        assertEquals(0, QuickStartUtil.getInstance(app).getQuickStartLevelPosition(0));
        assertFalse(us.isLevelSolved(0, 0));
        assertEquals(0, us.getSolvedLevelNumberFromPack(0));

        AlertDialog about = clickFor(a.findViewById(R.id.about));
        assertEquals(a.getString(R.string.about_msg), shadowOf(about).getMessage());
    }
}
