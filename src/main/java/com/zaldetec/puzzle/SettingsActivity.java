/*
 * Builds the settings screen, where one tap on a button either flips a stored setting in place
 * (sound effects, timer mode) or opens a managed dialog (background, block theme, progress reset,
 * about). The choices are read from and written to the shared SettingsUtil instance; the screen's
 * labels and background are refreshed from it right after each write. The two selection dialogs
 * reuse content views inflated once in onCreate. The click-sound pool exists only between onResume
 * and onPause, so every sound goes through playSoundEffect, which skips playback while the pool is
 * absent or sounds are switched off.
 */
package com.zaldetec.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zaldetec.puzzle.util.HintsUtil;
import com.zaldetec.puzzle.util.QuickStartUtil;
import com.zaldetec.puzzle.util.SettingsUtil;
import com.zaldetec.puzzle.util.SoundPoolUtil;
import com.zaldetec.puzzle.util.UserSolutionUtil;

public class SettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes for showDialog/onCreateDialog/dismissDialog; they only need to be distinct,
     * since onCreateDialog switches on them.
     */
    private static final int BACKGROUND_SELECTION_ID = 1;
    private static final int BLOCK_THEMES_ID = 2;
    private static final int RESET_GAME_PROGRESS_ID = 3;
    private static final int ABOUT_DIALOG_ID = 4;
    private View mRoot;
    private Button mBackground;
    private Button mSounds;
    private Button mReset;
    private Button mAbout;
    private View mBlockThemesSelectionRoot;
    private ImageView mBlockTheme1;
    private ImageView mBlockTheme2;
    private ImageView mBlockTheme3;
    private View.OnClickListener mBlockThemesListener;

    /**
     * Content of the background dialog, inflated once in onCreate and passed to the builder in
     * onCreateDialog, so the same view object is shown each time that dialog opens.
     */
    private View bgSelectionRoot;
    private ImageView bgLight;
    private ImageView bgDark;
    private View.OnClickListener bgSelectionListener;
    private Button mMode;
    private Button mBlockThemes;
    /**
     * Created in onResume and released and nulled in onPause; a null here means the activity is
     * not in the foreground.
     */
    private SoundPoolUtil spUtil;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag and requestWindowFeature are both applied before setContentView, which
        // requestWindowFeature requires to take effect.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // While this screen is in front, the hardware volume keys adjust the music stream rather
        // than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.settings);
        // initViews looks views up by id, so it must run after setContentView.
        initViews();

        // Inflated with no parent because the view is attached later as an AlertDialog's content
        // view.
        bgSelectionRoot = LayoutInflater.from(this)
                .inflate(R.layout.bg_selection, null);
        bgLight = (ImageView) bgSelectionRoot.findViewById(R.id.bg_light);
        bgDark = (ImageView) bgSelectionRoot.findViewById(R.id.bg_dark);

        mBlockThemesSelectionRoot = LayoutInflater.from(this)
                .inflate(R.layout.block_theme_selection, null);
        mBlockTheme1 = (ImageView) mBlockThemesSelectionRoot.findViewById(R.id.block_theme_1);
        mBlockTheme2 = (ImageView) mBlockThemesSelectionRoot.findViewById(R.id.block_theme_2);
        mBlockTheme3 = (ImageView) mBlockThemesSelectionRoot.findViewById(R.id.block_theme_3);

        // Handles taps on the two background images inside the background dialog, using the
        // function-click sound rather than the common one.
        bgSelectionListener = new View.OnClickListener() {
            public void onClick(View v) {
                playSoundEffect(R.raw.button_function);
                switch (v.getId()) {
                    case R.id.bg_light:
                        // Choosing the background already in use only closes the dialog; for
                        // example, tapping the light image while isDarkBg() is false writes
                        // nothing. Otherwise the light image stores 0 and the dark image stores 1
                        // before closing.
                        if (!SettingsUtil.getInstance().isDarkBg()) {
                            dismissDialog(BACKGROUND_SELECTION_ID);
                        } else {
                            SettingsUtil.getInstance().persistBgSelection(0);
                            // The dialog sits over this activity, so onResume does not run again
                            // when it closes; the background must be repainted here for the change
                            // to show at once.
                            onBgChanged();
                            dismissDialog(BACKGROUND_SELECTION_ID);
                        }
                        break;

                    case R.id.bg_dark:
                        if (SettingsUtil.getInstance().isDarkBg()) {
                            dismissDialog(BACKGROUND_SELECTION_ID);
                        } else {
                            SettingsUtil.getInstance().persistBgSelection(1);
                            onBgChanged();
                            dismissDialog(BACKGROUND_SELECTION_ID);
                        }
                        break;
                }
            }
        };
        bgLight.setOnClickListener(bgSelectionListener);
        bgDark.setOnClickListener(bgSelectionListener);

        // Stores 0, 1 or 2 for the first, second or third theme image and closes the dialog;
        // nothing on this screen shows blocks, so nothing is repainted.
        mBlockThemesListener = new View.OnClickListener() {
            public void onClick(View v) {
                playSoundEffect(R.raw.button_function);
                switch (v.getId()) {
                    case R.id.block_theme_1:
                        SettingsUtil.getInstance().persistBlockThemeSelection(0);
                        dismissDialog(BLOCK_THEMES_ID);
                        break;

                    case R.id.block_theme_2:
                        SettingsUtil.getInstance().persistBlockThemeSelection(1);
                        dismissDialog(BLOCK_THEMES_ID);
                        break;

                    case R.id.block_theme_3:
                        SettingsUtil.getInstance().persistBlockThemeSelection(2);
                        dismissDialog(BLOCK_THEMES_ID);
                        break;

                    // Any other view id still closes the dialog, without storing a theme.
                    default:
                        dismissDialog(BLOCK_THEMES_ID);
                }
            }
        };

        mBlockTheme1.setOnClickListener(mBlockThemesListener);
        mBlockTheme2.setOnClickListener(mBlockThemesListener);
        mBlockTheme3.setOnClickListener(mBlockThemesListener);
    }

    protected void onResume() {
        super.onResume();
        // Rereads the stored background on every resume, so the screen reflects the current
        // selection whenever it returns to the front.
        mRoot.setBackgroundResource(SettingsUtil.getInstance().getMainBgRes());

        // Sets every one of the six main buttons to the same blue background drawable on each
        // resume.
        mBackground.setBackgroundResource(R.drawable.button_bg_blue);
        mBlockThemes.setBackgroundResource(R.drawable.button_bg_blue);
        mSounds.setBackgroundResource(R.drawable.button_bg_blue);
        mMode.setBackgroundResource(R.drawable.button_bg_blue);
        mReset.setBackgroundResource(R.drawable.button_bg_blue);
        mAbout.setBackgroundResource(R.drawable.button_bg_blue);

        // Two sounds are loaded: button_function for choices inside the selection dialogs,
        // button_common for the main buttons and the plain dialog buttons.
        spUtil = new SoundPoolUtil(this);
        spUtil.addSound(R.raw.button_function);
        spUtil.addSound(R.raw.button_common);
    }

    protected void onPause() {
        super.onPause();
        if (spUtil != null) {
            spUtil.release();
            spUtil = null;
        }
    }

    /**
     * Looks up the six main buttons, routes all their clicks to this activity's onClick and sets
     * the two toggle labels from stored settings.
     */
    private void initViews() {
        mRoot = findViewById(R.id.root);
        mBackground = (Button) findViewById(R.id.background);
        mBlockThemes = (Button) findViewById(R.id.block_themes);
        mSounds = (Button) findViewById(R.id.sounds);
        mMode = (Button) findViewById(R.id.mode);
        mReset = (Button) findViewById(R.id.resetGame);
        mAbout = (Button) findViewById(R.id.about);

        mBackground.setOnClickListener(this);
        mBlockThemes.setOnClickListener(this);
        mSounds.setOnClickListener(this);
        mMode.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        
        setSoundsButtonText();
        setModeButtonText();
    }

    /**
     * The label follows the stored value, so it is called again after each toggle in onClick.
     */
    private void setSoundsButtonText() {
        if (SettingsUtil.getInstance().isSoundEffectOn()) {
            mSounds.setText(R.string.sounds_on);
        } else {
            mSounds.setText(R.string.sounds_off);
        }
    }

    private void setModeButtonText() {
        if (SettingsUtil.getInstance().isChallengeOptionOn()) {
            mMode.setText(R.string.timer_on);
        } else {
            mMode.setText(R.string.timer_off);
        }
    }

    /**
     * The framework calls this only the first time showDialog is used with a given id and keeps
     * the returned dialog for later showDialog calls; an unknown id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {
            case BACKGROUND_SELECTION_ID: {
                AlertDialog.Builder bgBuilder = new AlertDialog.Builder(this);
                //设置图标
                bgBuilder.setIcon(R.drawable.dialog_icon);
                //设置标题
                bgBuilder.setTitle(R.string.background);
                //设置对话框布局
                bgBuilder.setView(bgSelectionRoot);
                // Because the dialog is built once and cached, the selection view it holds is the
                // single instance inflated in onCreate.
                result = bgBuilder.create();
                break;
            }

            case BLOCK_THEMES_ID: {
                AlertDialog.Builder piecesBuilder = new AlertDialog.Builder(this);
                //设置图标
                piecesBuilder.setIcon(R.drawable.dialog_icon);
                //设置标题
                piecesBuilder.setTitle(R.string.block_themes);
                //设置对话框布局
                piecesBuilder.setView(mBlockThemesSelectionRoot);
                result = piecesBuilder.create();
                break;
            }

            case RESET_GAME_PROGRESS_ID: {
                AlertDialog.Builder resetBuilder = new AlertDialog.Builder(this);
                //设置图标
                resetBuilder.setIcon(R.drawable.dialog_icon);
                //设置标题
                resetBuilder.setTitle(R.string.reset_progress);
                //设置对话框提示信息
                resetBuilder.setMessage(R.string.reset_progress_warning);
                //设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                resetBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The OK and Cancel buttons close the dialog on their own; OK additionally
                    // wipes progress through resetProgress.
                    public void onClick(DialogInterface dialog, int which) {
                        playSoundEffect(R.raw.button_common);
                        resetProgress();
                    }
                });
                //设置取消按钮
                resetBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        playSoundEffect(R.raw.button_common);
                    }
                });
                //创建一个AlertDialog对象
                result = resetBuilder.create();
                break;
            }

            case ABOUT_DIALOG_ID: {
                AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
                //设置图标
                aboutBuilder.setIcon(R.drawable.dialog_icon);
                aboutBuilder.setTitle(R.string.app_name);
                aboutBuilder.setMessage(R.string.about_msg);
                aboutBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        playSoundEffect(R.raw.button_common);
                    }
                });
                result = aboutBuilder.create();
                break;
            }
        }
        return result;
    }

    /**
     * Same lookup as in onResume, used when the background changes while the activity stays
     * resumed.
     */
    private void onBgChanged() {
        mRoot.setBackgroundResource(SettingsUtil.getInstance().getMainBgRes());
    }

    /**
     * Dispatches taps on the six main buttons by view id.
     */
    public void onClick(View v) {
        // The click sound plays before the action runs, so its on/off check uses the old setting:
        // switching sounds off still plays this click, while switching them on plays nothing.
        playSoundEffect(R.raw.button_common);
        switch (v.getId()) {
            case R.id.background: {
                showDialog(BACKGROUND_SELECTION_ID);
                break;
            }

            case R.id.block_themes:
                showDialog(BLOCK_THEMES_ID);
                break;

            case R.id.sounds: {
                boolean soundsOn = SettingsUtil.getInstance().isSoundEffectOn();
                // Stores the negation of the current value and then refreshes the label, so each
                // tap alternates between on and off.
                SettingsUtil.getInstance().persistSoundEffect(soundsOn ? false : true);
                setSoundsButtonText();
                break;
            }
            
            case R.id.mode: {
                boolean isChallenge = SettingsUtil.getInstance().isChallengeOptionOn();
                // Flips the stored challenge option the same way; the label shows it as timer on
                // or off.
                SettingsUtil.getInstance().persistChallengeOption(isChallenge ? false : true);
                setModeButtonText();
                break;
            }
            
            case R.id.resetGame: {
                showDialog(RESET_GAME_PROGRESS_ID);
                break;
            }
            
            case R.id.about: {
            	showDialog(ABOUT_DIALOG_ID);
            	break;
            }
           
        }
    }

    /**
     * Clears hints and quick-start data and clears and re-initialises the user solutions, each
     * through its singleton obtained with the application context rather than this activity.
     */
    private void resetProgress() {
        HintsUtil.getInstance(getApplicationContext()).clear();
        QuickStartUtil.getInstance(getApplicationContext()).clear();
        UserSolutionUtil.getInstance(getApplicationContext()).clearAndInit();
    }
    
    /**
     * Plays only when sound effects are on and the pool exists, so clicks arriving outside
     * onResume–onPause are silent.
     */
    private void playSoundEffect(int rawId) {
        if (SettingsUtil.getInstance().isSoundEffectOn() && spUtil != null) {
            spUtil.playSound(rawId);
        }
    }
}
