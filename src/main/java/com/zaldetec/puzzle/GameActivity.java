/*
 * Loads a level from the intent's pack id and 0-based position and hands it, with the hints
 * already used on it, to GameView, then reacts to GameView's solved callback. The challenge clock
 * is a self-reposting Runnable on mHandler; onResume starts it, and onPause and onLevelSolved
 * remove it. mSolved keeps a solved level's clock from starting again. The sound pool exists only
 * between onResume and onPause, so every sound goes through playSoundEffect's null check.
 */
package com.zaldetec.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.data.LevelsConstants;
import com.zaldetec.puzzle.util.HintsUtil;
import com.zaldetec.puzzle.util.QuickStartUtil;
import com.zaldetec.puzzle.util.RateNotifUtil;
import com.zaldetec.puzzle.util.SettingsUtil;
import com.zaldetec.puzzle.util.SoundPoolUtil;
import com.zaldetec.puzzle.util.UserSolution;
import com.zaldetec.puzzle.util.UserSolutionUtil;

/**
 * Plays one level of a pack: drags, hints, the timer in challenge mode, and on solving saves the
 * solution and offers the next level or the way back to the grid.
 */
public class GameActivity extends Activity implements View.OnClickListener, GameView.OnSolvedListener {
    private static final int SOLVED_DIALOG_ID = 1;

    private View mRoot;
    private GameView mGameView;
    private Button mHintBtn;
    private TextView mTimer;
    private SoundPoolUtil spUtil;
    private HintsUtil mHints;

    private int mPackId;
    private int mLevelPosition;
    private int mBlockCount;
    private int mSeconds;
    private boolean mSolved;

    private final Handler mHandler = new Handler();
    /**
     * Each run adds a second and posts itself again. After a pause the count goes on from the
     * stored mSeconds, so a level paused at 42 shows 43 about a second after returning.
     */
    private final Runnable mTick = new Runnable() {
        public void run() {
            mSeconds++;
            mTimer.setText(LevelsActivity.formatTime(mSeconds));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.game);

        // Missing extras fall back to 0, the first level of pack 0.
        mPackId = getIntent().getIntExtra("blocks_levels_pack_id", 0);
        mLevelPosition = getIntent().getIntExtra("blocks_position_in_pack_levels", 0);
        LevelData levelData = ((BlockApp) getApplication()).getLevelData(mPackId, mLevelPosition);
        if (levelData == null) {
            // Only some of the pack's levels ship.
            Toast.makeText(getApplicationContext(), R.string.level_missing, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Every per-level HintsUtil call below takes this count along with the pack and position.
        mBlockCount = levelData.getBlockIds().length;
        // Recorded only after the null check, so a level that does not ship is never saved as the
        // quick-start level.
        QuickStartUtil.getInstance(getApplicationContext()).saveQuickStartLevel(mPackId, mLevelPosition);
        mHints = HintsUtil.getInstance(getApplicationContext());

        mRoot = findViewById(R.id.root);
        mGameView = (GameView) findViewById(R.id.gameView);
        mHintBtn = (Button) findViewById(R.id.hintBtn);
        mTimer = (TextView) findViewById(R.id.gameTimer);
        TextView levelInfo = (TextView) findViewById(R.id.gameLevelInfo);

        int textColor = SettingsUtil.getInstance().getTextColorAgainstBg();
        levelInfo.setTextColor(textColor);
        // The position is 0-based and the label 1-based, so position 4 shows as ": 5".
        levelInfo.setText(LevelsConstants.packIdToPackLabel(this, mPackId) + ": " + (mLevelPosition + 1));
        mTimer.setTextColor(textColor);
        mTimer.setText(LevelsActivity.formatTime(0));
        mTimer.setVisibility(SettingsUtil.getInstance().isChallengeOptionOn() ? View.VISIBLE : View.GONE);
        mHintBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
        mHintBtn.setOnClickListener(this);
        updateHintButton();

        mGameView.setOnSolvedListener(this);
        // GameView.start puts the blocks of hints already used back at their hint places, so a
        // reopened level shows its earlier hints.
        mGameView.start(levelData, mHints.getHintsUsedForLevel(mPackId, mLevelPosition, mBlockCount));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRoot.setBackgroundResource(SettingsUtil.getInstance().getMainBgRes());
        // A fresh pool on each resume, because onPause releases and clears the old one.
        spUtil = new SoundPoolUtil(this);
        spUtil.addSound(R.raw.button_common);
        spUtil.addSound(R.raw.button_function);
        // The clock runs only while the level is on screen and unsolved.
        if (!mSolved && SettingsUtil.getInstance().isChallengeOptionOn()) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mTick);
        if (spUtil != null) {
            spUtil.release();
            spUtil = null;
        }
    }

    public void onClick(View v) {
        playSoundEffect(R.raw.button_function);
        // Read before the counters change, so the saved count is the old one plus one.
        int used = mHints.getHintsUsedForLevel(mPackId, mLevelPosition, mBlockCount);
        // A hint needs both a place left on this level and a hint in the global total; both counts
        // then change together before the board moves.
        if (mHints.getHintsLeftForLevel(mPackId, mLevelPosition, mBlockCount) > 0
                && mHints.getTotalAvailableHintsCount() > 0) {
            mHints.decreaseTotalAvailableHints();
            mHints.saveHintsUsedForLevel(mPackId, mLevelPosition, used + 1);
            updateHintButton();
            // Last, since a hint that completes the board solves the level.
            mGameView.showHint();
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_hint_left, Toast.LENGTH_SHORT).show();
        }
    }

    public void onLevelSolved(UserSolution us) {
        // Set first so onResume does not restart the clock, for example when the screen goes off
        // and on while the dialog shows.
        mSolved = true;
        mHandler.removeCallbacks(mTick);

        UserSolutionUtil usUtil = UserSolutionUtil.getInstance(getApplicationContext());
        // Must be read before saveUserSolution, after which the level counts as solved and even a
        // first solve would look like a repeat, so no hint would be earned.
        boolean firstSolve = !usUtil.isLevelSolved(mPackId, mLevelPosition);
        // mSeconds stays 0 when the timer is off.
        us.setTimeTaken(mSeconds);
        usUtil.saveUserSolution(mPackId, mLevelPosition, us);
        RateNotifUtil.getInstance(getApplicationContext()).increaseFinishedLevelCount();

        if (firstSolve && mHints.isReachEarnHintPoint(mPackId, mLevelPosition)) {
            mHints.increaseTotalAvailableHints();
            updateHintButton();
            Toast.makeText(getApplicationContext(), R.string.hint_earned, Toast.LENGTH_SHORT).show();
        }
        // showDialog gets the dialog from onCreateDialog the first time this id is shown.
        showDialog(SOLVED_DIALOG_ID);
    }

    /**
     * Next is offered when the pack has a next level that is open and ships; Back returns to the
     * grid.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != SOLVED_DIALOG_ID) {
            return null;
        }
        final int next = mLevelPosition + 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_icon);
        builder.setTitle(R.string.game_level_solved);
        // Not cancelable, so the back key does not close it; one of its buttons must be used.
        builder.setCancelable(false);
        // For the last level of a pack, next equals the pack total, so only Back is offered; a
        // locked next level, or one with no level file, also hides Next.
        if (next < LevelsConstants.getTotalLevelNumberFromPack(mPackId)
                && !UserSolutionUtil.getInstance(getApplicationContext()).isLevelLocked(mPackId, next)
                && ((BlockApp) getApplication()).getLevelXmlId(mPackId, next) != 0) {
            builder.setPositiveButton(R.string.game_next_level, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    playSoundEffect(R.raw.button_common);
                    Intent game = new Intent(GameActivity.this, GameActivity.class);
                    game.putExtra("blocks_levels_pack_id", mPackId);
                    game.putExtra("blocks_position_in_pack_levels", next);
                    startActivity(game);
                    // Finishing after the start means back from the next level returns to the grid
                    // rather than to this solved level.
                    finish();
                }
            });
        }
        builder.setNegativeButton(R.string.game_back, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                playSoundEffect(R.raw.button_common);
                finish();
            }
        });
        return builder.create();
    }

    private void updateHintButton() {
        // Shows the global hint total, not the hints left for this level.
        mHintBtn.setText(getString(R.string.hints_count, mHints.getTotalAvailableHintsCount()));
    }

    private void playSoundEffect(int rawId) {
        // spUtil is null between onPause and the next onResume, and the check skips the sound in
        // that window.
        if (SettingsUtil.getInstance().isSoundEffectOn() && spUtil != null) {
            spUtil.playSound(rawId);
        }
    }
}
