/*
 * Keeps four player choices (sound effects, the challenge option, the background and the block
 * theme) in one private SharedPreferences file, and turns the background choice into drawables and
 * colours. One lazily created instance holds the preferences and a single shared editor, and init
 * is the only code that sets them, so any other method called before init throws
 * NullPointerException. Each persist call puts one value and commits it at once.
 */
package com.zaldetec.puzzle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.zaldetec.puzzle.R;

/**
 * The player's settings in one preferences file. init must run, from BlockApp, before
 * getInstance() is used.
 */
public class SettingsUtil {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SettingsUtil sInstance;

    private static final String SHARED_PREF_SETTINGS_NAME = "pref_name_blocks_settings_util";

    private static final String KEY_SOUND_EFFECT = "key_sound_effect_on";
    private static final String KEY_CHALLENGE_OPTION = "key_challenge_option_on";
    private static final String KEY_BG_SELECTION = "key_bg_selection";
    private static final String KEY_BLOCK_THEME_SELECTION = "key_block_theme_selection";

    /**
     * Only this stored value counts as dark: the default 0, and any other number such as 2, gives
     * the light look.
     */
    private static final int BG_DARK = 1;

    /**
     * Fill colours of the blocks, one row a theme; block n takes colour n modulo the row length.
     */
    private static final int[][] BLOCK_THEME_COLORS = {
            {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFF8E24AA, 0xFFFB8C00},
            {0xFF80DEEA, 0xFFF48FB1, 0xFFC5E1A5, 0xFFFFE082, 0xFFB39DDB, 0xFFFFAB91},
            {0xFF4E342E, 0xFF37474F, 0xFF827717, 0xFF880E4F, 0xFF1A237E, 0xFF004D40},
    };

    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    private SettingsUtil() {
    }

    public static SettingsUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsUtil();
        }
        return sInstance;
    }

    public void init(Context context) {
        // MODE_PRIVATE keeps the file to this app; calling init again replaces both the
        // preferences and the editor.
        mPref = context.getSharedPreferences(SHARED_PREF_SETTINGS_NAME, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    public boolean isSoundEffectOn() {
        // Sound defaults to on until a choice is saved, while the challenge option defaults to
        // off.
        return mPref.getBoolean(KEY_SOUND_EFFECT, true);
    }

    public void persistSoundEffect(boolean on) {
        mEditor.putBoolean(KEY_SOUND_EFFECT, on);
        mEditor.commit();
    }

    public boolean isChallengeOptionOn() {
        return mPref.getBoolean(KEY_CHALLENGE_OPTION, false);
    }

    public void persistChallengeOption(boolean on) {
        mEditor.putBoolean(KEY_CHALLENGE_OPTION, on);
        mEditor.commit();
    }

    public boolean isDarkBg() {
        return mPref.getInt(KEY_BG_SELECTION, 0) == BG_DARK;
    }

    /**
     * 0 is the light background, 1 the dark one.
     */
    public void persistBgSelection(int selection) {
        mEditor.putInt(KEY_BG_SELECTION, selection);
        mEditor.commit();
    }

    public void persistBlockThemeSelection(int selection) {
        mEditor.putInt(KEY_BLOCK_THEME_SELECTION, selection);
        mEditor.commit();
    }

    public int[] getBlockThemeColors() {
        // The stored selection indexes the three theme rows directly, so 0 to 2 work and any other
        // stored number throws ArrayIndexOutOfBoundsException. The row returned is the static
        // array itself, so writing into it changes the colours that every later call returns.
        return BLOCK_THEME_COLORS[mPref.getInt(KEY_BLOCK_THEME_SELECTION, 0)];
    }

    public int getMainBgRes() {
        // This getter and the three below read the background choice on each call, so a newly
        // persisted selection shows without calling init again.
        return isDarkBg() ? R.drawable.main_bg_dark : R.drawable.main_bg_light;
    }

    public int getGameLogoRes() {
        return isDarkBg() ? R.drawable.game_logo_dark : R.drawable.game_logo_light;
    }

    public int getTextColorAgainstBg() {
        return isDarkBg() ? Color.WHITE : Color.BLACK;
    }

    public int getMapColorAgainstBg() {
        return isDarkBg() ? Color.LTGRAY : Color.DKGRAY;
    }
}
