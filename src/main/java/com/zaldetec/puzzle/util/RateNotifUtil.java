/*
 * Tracks, in preferences, how many times the game was started and how many levels were finished,
 * plus a flag set once the rating prompt has been shown. isShowRateDialog combines them: the
 * prompt is due after 10 starts or 60 finished levels, and never again after persistRateNotified.
 */
package com.zaldetec.puzzle.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RateNotifUtil {
    private static final String SHARED_PREF_NAME = "blocks_rate_market_notify_pref";
   
    private static final String KEY_START_GAME_COUNT = "blocks_key_start_game_count";
    private static final String KEY_LEVEL_FINISHED_COUNT = "blocks_key_level_finish_count";
    private static final String KEY_ALREADY_NOTIFIED = "blocks_key_rate_notified_already";
    
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    
    private static RateNotifUtil instance;
    
    private RateNotifUtil(Context context) {
        pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }
    
    public static RateNotifUtil getInstance (Context context) {
        if(instance == null) {
            instance = new RateNotifUtil(context);
        }
        return instance;
    }
    
    public void persistRateNotified() {
        // Once set, isShowRateDialog returns false whatever the counters hold.
        editor.putBoolean(KEY_ALREADY_NOTIFIED, true);
        editor.commit();
    }
    
    public boolean isRateNotified() {
        return pref.getBoolean(KEY_ALREADY_NOTIFIED, false);
    }
    
    public void increaseGamePlayCount() {
        int count = pref.getInt(KEY_START_GAME_COUNT, 0);
        // Counts grow without a cap; only the thresholds in isShowRateDialog read them.
        count++;
        
        editor.putInt(KEY_START_GAME_COUNT, count);
        editor.commit();
    }
    
    public void increaseFinishedLevelCount() {
    	int count = pref.getInt(KEY_LEVEL_FINISHED_COUNT, 0);
        count++;
        
        editor.putInt(KEY_LEVEL_FINISHED_COUNT, count);
        editor.commit();
    }
    
    public boolean isShowRateDialog() {
        boolean isShow = false;
        
        if(!isRateNotified()) {
            int playCount = pref.getInt(KEY_START_GAME_COUNT, 0);
            int levelFinishedCount = pref.getInt(KEY_LEVEL_FINISHED_COUNT, 0);
            
            // Either threshold alone is enough: for example, 3 starts and 60 finished levels still
            // shows the dialog.
            if(playCount >= 10) {
                isShow = true;
            } else if(levelFinishedCount >= 60) {
            	isShow = true;
            }
        }
        
        return isShow;
    }

}
