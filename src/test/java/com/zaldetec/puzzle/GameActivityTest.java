/*
 * Robolectric tests that play GameActivity through real touch events on its GameView, then check
 * what was persisted through UserSolutionUtil, HintsUtil and QuickStartUtil and through raw
 * SharedPreferences. The helpers turn tile coordinates into screen pixels from the view's offsets
 * and tile size. A drag goes from a block's start place to its hint place, which the map's shift
 * moves. The three tests cover solving and going on to the next level, using hints until none are
 * left, and the timer.
 */
package com.zaldetec.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.elements.Coordinate;
import com.zaldetec.puzzle.elements.InitPositionCfg;
import com.zaldetec.puzzle.util.*;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private Application app;

    /**
     * Runs before every test.
     */
    @Before
    public void resetSingletons() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Singletons.reset();
    }

    private GameActivity open(int pos) {
        // Pack 0 is the beginner pack, and positions count from 0, so open(0) shows "Beginner: 1".
        Intent i = new Intent(app, GameActivity.class).putExtra("blocks_levels_pack_id", 0)
                .putExtra("blocks_position_in_pack_levels", pos);
        // setup takes the activity through create, start and resume, so the view is laid out
        // before the test touches it.
        return Robolectric.buildActivity(GameActivity.class, i).setup().get();
    }

    private static GameView view(GameActivity a) {
        return (GameView) a.findViewById(R.id.gameView);
    }

    /** Pressed near a cell's top-left and released past its centre, so drops need snapping. */
    private static void touch(GameView v, int action, int[] cell, float at) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x(v, cell, at), y(v, cell, at), 0));
    }

    private static float x(GameView v, int[] cell, float at) {
        // Pixel = offset + (tile + fraction) × tile size. For example, tile 2 at .5 with a
        // 40-pixel tile and offset 10 gives 10 + 2.5 × 40 = 110.
        return v.mXOffset + (cell[0] + at) * v.mTileSize;
    }

    private static float y(GameView v, int[] cell, float at) {
        return v.mYOffset + (cell[1] + at) * v.mTileSize;
    }

    private static void drag(GameView v, int[] from, int[] to) {
        touch(v, MotionEvent.ACTION_DOWN, from, .2f);
        touch(v, MotionEvent.ACTION_MOVE, to, .6f);
        touch(v, MotionEvent.ACTION_UP, to, .6f);
    }

    /** Tile of block i's first cell at its start place, or at its hint place moved by dx. */
    private static int[] cell(GameView v, LevelData ld, int i, boolean start, int dx) {
        Coordinate[] g = ld.getBlockGrids()[i];
        InitPositionCfg p = ld.getBlocksInitPositionCfgs()[i];
        // Start place: the configured column and row plus the first cell's distance from the
        // block's left and top edges. For cells at x 3 to 5 with the first cell at x 4 and c 1,
        // that is 1 + 4 − 3 = 2. Hint place: the block's own grid plus the map's shift, then dx
        // extra tiles.
        return start ? new int[] {p.c + g[0].x - Coordinate.findLeft(g), p.r + g[0].y - Coordinate.findTop(g)}
                : new int[] {g[0].x + v.mMap.getXMoved() + dx, g[0].y + v.mMap.getYMoved()};
    }

    private static void place(GameView v, LevelData ld, int i) {
        drag(v, cell(v, ld, i, true, 0), cell(v, ld, i, false, 0));
    }

    private static int blockAtHintPlace(GameView v, LevelData ld, int id) {
        int[] c = cell(v, ld, id - 1, false, 0);
        // Sampling the tile's centre keeps the hit point inside the cell.
        return v.mLevelBlocks.findBlockIdAt(x(v, c, .5f), y(v, c, .5f));
    }

    private static String text(GameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void hint(GameActivity a) {
        a.findViewById(R.id.hintBtn).performClick();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int finishedCount() {
        // The count of finished levels, read straight from its preferences file.
        return app.getSharedPreferences("blocks_rate_market_notify_pref", 0).getInt("blocks_key_level_finish_count", 0);
    }

    @Test
    public void draggingBlocksOntoTheMapSolvesAndSavesTheLevel() {
        GameActivity a = open(0);
        GameView v = view(a);
        LevelData ld = ((BlockApp) app).getLevelData(0, 0);
        assertEquals("Beginner: 1", text(a, R.id.gameLevelInfo));
        assertEquals(View.GONE, a.findViewById(R.id.gameTimer).getVisibility());
        UserSolutionUtil usUtil = UserSolutionUtil.getInstance(app);

        // Dropped past the board's top-left corner, the block stays whole on the board.
        drag(v, cell(v, ld, 0, true, 0), new int[] {-2, -3});
        place(v, ld, 0);
        // One tile right: a map cell uncovered and a block cell off the map.
        drag(v, cell(v, ld, 1, true, 0), cell(v, ld, 1, false, 1));
        // One block sits one tile off its place, so the level is neither saved nor greeted with a
        // dialog.
        assertFalse(usUtil.isLevelSolved(0, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The clock does not run with the timer off.
        idle(2);
        // Sliding the block back one tile completes the map; the saved time stays 0 despite the
        // two idle seconds, and the finish count becomes 1.
        drag(v, cell(v, ld, 1, false, 1), cell(v, ld, 1, false, 0));
        UserSolution us = usUtil.getUserSolution(0, 0);
        assertEquals(2, us.getBlockIds().size());
        assertEquals(0, us.getTimeTaken());
        assertEquals(1, finishedCount());

        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run queued work so the Next click's activity start and finish take
        // effect.
        idle(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The next level is position 1.
        assertEquals(1, next.getIntExtra("blocks_position_in_pack_levels", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void hintsMoveTheNamedBlocksUntilNoneIsLeft() {
        // Beginner 9: four blocks, hints for ids 3, 1, 4; its first solve earns a hint.
        LevelData ld = ((BlockApp) app).getLevelData(0, 8);
        HintsUtil hints = HintsUtil.getInstance(app);
        GameActivity a = open(8);
        // Each hint takes one from the shown count.
        assertEquals("Hints: 100", text(a, R.id.hintBtn));
        hint(a);
        assertEquals("Hints: 99", text(a, R.id.hintBtn));
        assertEquals(3, blockAtHintPlace(view(a), ld, 3));
        // The first hint is recorded as one used for beginner 9.
        assertEquals(1, hints.getHintsUsedForLevel(0, 8, 4));

        // Reopened, the hinted block starts at its hint place; the last hint completes the board.
        GameActivity b = open(8);
        GameView v = view(b);
        assertEquals(3, blockAtHintPlace(v, ld, 3));
        place(v, ld, 1);
        hint(b);
        hint(b);
        assertTrue(UserSolutionUtil.getInstance(app).isLevelSolved(0, 8));
        assertEquals(app.getString(R.string.hint_earned), ShadowToast.getTextOfLatestToast());
        // Three hints spent, one earned by the first solve: 100 − 3 + 1 = 98.
        assertEquals("Hints: 98", text(b, R.id.hintBtn));

        // With every hint of this level used, a fourth gives the no-hint toast while the total
        // stays 98.
        hint(b);
        assertEquals(app.getString(R.string.no_hint_left), ShadowToast.getTextOfLatestToast());
        assertEquals(98, hints.getTotalAvailableHintsCount());
        // Solved again, with the three hinted blocks placed on reopening: no hint is earned.
        place(view(open(8)), ld, 1);
        // The repeat solve still counts as finished, making 2.
        assertEquals(2, finishedCount());
        assertEquals(98, hints.getTotalAvailableHintsCount());

        // Writing 0 straight into the hints file tests the empty case; resetting the toasts makes
        // sure the next assertion sees a fresh toast.
        app.getSharedPreferences("pref_name_blocks_hints_util", 0).edit().putInt("hints_total_available_count", 0).commit();
        ShadowToast.reset();
        hint(open(0));
        assertEquals(app.getString(R.string.no_hint_left), ShadowToast.getTextOfLatestToast());
        // With no hints available, level 0 records no hint as used.
        assertEquals(0, hints.getHintsUsedForLevel(0, 0, 2));
    }

    @Test
    public void timerShowsAndSavesTheSecondsTaken() {
        // With the challenge option on, the timer shows.
        SettingsUtil.getInstance().persistChallengeOption(true);
        GameActivity a = open(9);
        // Opening a level records it as pack 0's quick-start position.
        assertEquals(9, QuickStartUtil.getInstance(app).getQuickStartLevelPosition(0));
        assertEquals("00:00", text(a, R.id.gameTimer));
        idle(3);
        // Idling the looper for 3 seconds advances the clock to "00:03".
        assertEquals("00:03", text(a, R.id.gameTimer));

        LevelData ld = ((BlockApp) app).getLevelData(0, 9);
        for (int i = 0; i < ld.getBlockIds().length; i++) {
            place(view(a), ld, i);
        }
        idle(2);
        // The clock stops at the solve, so 2 more seconds change neither the display nor the saved
        // 3 seconds.
        assertEquals("00:03", text(a, R.id.gameTimer));
        assertEquals(3, UserSolutionUtil.getInstance(app).getUserSolution(0, 9).getTimeTaken());

        // Beginner 11 does not ship: no Next; Back returns to the grid.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the Back click's finish run before the check.
        idle(0);
        assertTrue(a.isFinishing());
    }
}
