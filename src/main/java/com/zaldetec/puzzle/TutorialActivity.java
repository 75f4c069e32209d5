/*
 * Shows an animated tutorial in which a TutorialView replays the solution of a level parsed from
 * an XML resource. This activity registers itself as the view's finish listener before starting
 * playback. It keeps the "watch again" button disabled while a playback runs and enables it when
 * the view reports the end. It also stops the view's worker thread on destroy and holds a click
 * sound pool only between onResume and onPause.
 */
package com.zaldetec.puzzle;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.data.LevelDataPullParser;
import com.zaldetec.puzzle.util.SettingsUtil;
import com.zaldetec.puzzle.util.SoundPoolUtil;

public class TutorialActivity extends Activity implements View.OnClickListener,
        TutorialView.OnFinishWatchingListener {

    private View mRoot;
    private Button mWatchAgainBtn;
    private Button mBackBtn;
    private TextView mTip;
    private TextView mWarning;
    private SoundPoolUtil spUtil;
    private TutorialView mTutorialView;
    private LevelData mTutorialData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.tutorial);
        // The tutorial is an ordinary level description parsed from the R.xml.tutorial resource.
        mTutorialData = LevelDataPullParser.parseXmlLevelsData(getApplicationContext(), R.xml.tutorial);
        initLayoutResources();
        // The listener is set before playback starts, so the finish callback of the first run
        // reaches this activity.
        mTutorialView.setOnFinishWatchingListener(this);
        mTutorialView.startWatching(mTutorialData);
    }

    protected void onResume() {
        super.onResume();
        mRoot.setBackgroundResource(SettingsUtil.getInstance().getMainBgRes());
        spUtil = new SoundPoolUtil(this);
        spUtil.addSound(R.raw.button_function);
    }

    protected void onPause() {
        super.onPause();
        if (spUtil != null) {
            spUtil.release();
            spUtil = null;
        }
    }

    protected void onDestroy() {
        // Stops the view's animation thread so it does not keep running after the activity is
        // gone.
        mTutorialView.notifyDestoryed();
        super.onDestroy();
    }

    public void onClick(View v) {
        playSoundEffect();
        switch (v.getId()) {
            case R.id.tutorialBackBtn:
                finish();
                break;

            case R.id.watchAgainBtn:
                // Disabled at once so a replay cannot be restarted while it runs; onFinishWatching
                // enables it again.
                mWatchAgainBtn.setEnabled(false);
                mTutorialView.watchAgain();
                break;
        }
    }

    private void initLayoutResources() {
        mRoot = findViewById(R.id.root);
        mTutorialView = (TutorialView) findViewById(R.id.tutorialView);
        mWatchAgainBtn = (Button) findViewById(R.id.watchAgainBtn);
        mBackBtn = (Button) findViewById(R.id.tutorialBackBtn);
        mTip = (TextView) findViewById(R.id.tutorialTip);
        mWarning = (TextView) findViewById(R.id.tutorialWarning);

        mWatchAgainBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        // The button starts disabled because the first playback is already under way.
        mWatchAgainBtn.setEnabled(false);

        mTip.setTextColor(SettingsUtil.getInstance().getTextColorAgainstBg());
        mWarning.setTextColor(SettingsUtil.getInstance().getTextColorAgainstBg());
    }

    private void playSoundEffect() {
        if (SettingsUtil.getInstance().isSoundEffectOn() && spUtil != null) {
            spUtil.playSound(R.raw.button_function);
        }
    }

    /**
     * Runs on the main thread, since the view posts it through a Handler created with the view.
     */
    public void onFinishWatching() {
        mWatchAgainBtn.setEnabled(true);
    }
}
