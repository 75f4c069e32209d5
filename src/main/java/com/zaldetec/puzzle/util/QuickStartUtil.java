/*
 * Remembers, per pack, the level position to resume from, in its own preferences file under a key
 * built from the pack id; unsaved packs resume at position 0.
 */
package com.zaldetec.puzzle.util;

import android.content.Context;
import android.content.SharedPreferences;

public class QuickStartUtil {
	private static QuickStartUtil sInstance;

	private static final String SHARED_PREF_QUICK_START_NAME = "pref_name_blocks_quick_start_util";
	private static final String KEY_PACK_ID_BASE = "key_quick_start_pack_id_";

	private Context mContext;
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;

	public QuickStartUtil(Context context) {
		mContext = context;

		mPref = mContext.getSharedPreferences(SHARED_PREF_QUICK_START_NAME, Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}

	public static QuickStartUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new QuickStartUtil(context);
		}

		return sInstance;
	}

	// current level position
	public void saveQuickStartLevel(int packId, int levelPosition) {
		// Each pack has its own key, so saving one pack leaves the others untouched.
		mEditor.putInt((KEY_PACK_ID_BASE + packId), levelPosition);
		mEditor.commit();
	}
	
	// get current level position
	public int getQuickStartLevelPosition(int packId) {
		return mPref.getInt(KEY_PACK_ID_BASE + packId, 0);
	}
	
	public void clear() {
		// Removes every pack's saved position, sending all packs back to position 0.
		mEditor.clear();
		mEditor.commit();
	}

}
