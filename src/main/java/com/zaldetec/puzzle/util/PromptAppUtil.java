/*
 * Stores in preferences a play counter and a one-time flag that decide whether the prompt dialog
 * is shown; it is due once the counter passes 1 and stops for good after persistAppPrompted.
 */
package com.zaldetec.puzzle.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PromptAppUtil {
	private static PromptAppUtil sInstance;
	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	private static final String SHARED_PREF_NAME = "prompt_other_apps_pref_blocks";

	private static final String KEY_PLAY_GAME_COUNT = "key_play_game_count_for_prompt_blocks";
	private static final String KEY_ALREADY_PROMPT = "key_already_prompted_blocks";
	
	private PromptAppUtil(Context context) {
		pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}
	
	public static PromptAppUtil getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new PromptAppUtil(context);
		}
		
		return sInstance;
	}
	
	public void increaseGamePlayCountForPrompt() {
		int count = pref.getInt(KEY_PLAY_GAME_COUNT, 0);
		
		count++;
		// Keeps the counter from overflowing: at 100,000,000 it drops back to 1000, still well
		// above the threshold of 1 that isShowPromptDialog checks.
		if(count >= 1e8) {
			count = 1000;
		}
		
		editor.putInt(KEY_PLAY_GAME_COUNT, count);
		editor.commit();
	}
	
	public int getGamePlayCountForPrompt() {
		return pref.getInt(KEY_PLAY_GAME_COUNT, 0);
	}
	
	public boolean isAppPrompted() {
		return pref.getBoolean(KEY_ALREADY_PROMPT, false);
	}

	public void persistAppPrompted() {
		editor.putBoolean(KEY_ALREADY_PROMPT, true);
		editor.commit();
	}
	
	public boolean isShowPromptDialog() {
		boolean isShow = false;
		
		if(!isAppPrompted()) {
			// True from the second recorded play onward.
			if(getGamePlayCountForPrompt() > 1) {
				isShow = true;
			}
		} 
		
		return isShow;
	}

}
