package com.zaldetec.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zaldetec.puzzle.data.LevelsConstants;
import com.zaldetec.puzzle.util.SettingsUtil;
import com.zaldetec.puzzle.util.SoundPoolUtil;
import com.zaldetec.puzzle.util.UserSolutionUtil;

/**
 * Lists the four level packs with their solved counts; an open pack leads to its levels grid.
 */
public class LevelPacksActivity extends Activity implements View.OnClickListener {
    private static final long RELEASE_SOUND_POOL_DELAY = 1000;

    /**
     * Button ids, indexed by pack id.
     */
    private static final int[] PACK_BUTTON_IDS = {R.id.pack_beginner, R.id.pack_standard,
            R.id.pack_difficult, R.id.pack_expert};

    private View mRoot;
    private SoundPoolUtil spUtil;
    private Handler spHandler;
    private Runnable spRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen, no title bar, volume keys control the music stream.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.level_packs);

        mRoot = findViewById(R.id.root);
        for (int packId = 0; packId < PACK_BUTTON_IDS.length; packId++) {
            View pack = findViewById(PACK_BUTTON_IDS[packId]);
            pack.setTag(packId);
            pack.setOnClickListener(this);
        }

        spHandler = new Handler();
        spRunnable = new Runnable() {

            @Override
            public void run() {
                if (spUtil != null) {
                    spUtil.release();
                    spUtil = null;
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Cancels a release pending from onStop, so a quick return reuses the pool.
        spHandler.removeCallbacks(spRunnable);
        if (spUtil == null) {
            spUtil = new SoundPoolUtil(this);
            spUtil.addSound(R.raw.button_common);
        }
    }

    /**
     * Background, labels, counts and lock icons are read again on every return, e.g. from a
     * levels grid where a level was solved.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mRoot.setBackgroundResource(SettingsUtil.getInstance().getMainBgRes());

        UserSolutionUtil usUtil = UserSolutionUtil.getInstance(getApplicationContext());
        for (int packId = 0; packId < PACK_BUTTON_IDS.length; packId++) {
            Button pack = (Button) findViewById(PACK_BUTTON_IDS[packId]);
            pack.setText(LevelsConstants.packIdToPackLabel(getApplicationContext(), packId) + "  "
                    + usUtil.getSolvedLevelNumberFromPack(packId) + "/"
                    + LevelsConstants.getTotalLevelNumberFromPack(packId));
            pack.setCompoundDrawablesWithIntrinsicBounds(
                    usUtil.isPackLocked(packId) ? R.drawable.mini_level_locked_icon : 0, 0, 0, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Freed at once when finishing, otherwise after a delay that leaves room for a quick return.
        if (isFinishing()) {
            spRunnable.run();
        } else {
            spHandler.postDelayed(spRunnable, RELEASE_SOUND_POOL_DELAY);
        }
    }

    @Override
    public void onClick(View v) {
        if (SettingsUtil.getInstance().isSoundEffectOn() && spUtil != null) {
            spUtil.playSound(R.raw.button_common);
        }

        int packId = (Integer) v.getTag();
        if (UserSolutionUtil.getInstance(getApplicationContext()).isPackLocked(packId)) {
            Toast.makeText(getApplicationContext(), R.string.pack_locked, Toast.LENGTH_SHORT).show();
        } else {
            Intent levels = new Intent(this, LevelsActivity.class);
            levels.putExtra("blocks_levels_pack_id", packId);
            startActivity(levels);
        }
    }
}
