/*
 * Keeps the player's hint counts in a private preferences file: a global pool of available hints,
 * starting at 100, and the hints used on each level, keyed by the id from
 * LevelsConstants.getLevelUniqueId. It also decides which levels award a hint, and how many hints
 * and which blocks a level with a given block count allows. getMaxHintNumberForLevel and
 * getHintBlockIds must agree, since the array size comes from the former and the ids are filled by
 * the latter.
 */
package com.zaldetec.puzzle.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldetec.puzzle.data.LevelsConstants;

public class HintsUtil {
	private static HintsUtil sInstance;

	private Context mContext;
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;

	// total hints
	private static final String SHARED_PREF_HINTS_UTIL_NAME = "pref_name_blocks_hints_util";

	private static final String KEY_TOTAL_HINTS_AVAILABLE = "hints_total_available_count";
	private static final int ORIGINAL_HINTS_TOTAL_AVAILABLE = 100;

	// level
	private static final String KEY_UNIQUE_LEVEL_ID_BASE = "hints_unqiue_lvl_id_";

	// when user reach the id level, we give a hint
	private static final int[] ADD_HINT_SOLVED_LEVEL_POINT = {3, 9, 18, 28, 
		36, 46, 55, 70, 83, 98, 
		110, 118, 128, 143, 154, 165, 175, 189, 199, 207, 
		222, 236, 247, 259, 274, 283, 291, 304, 312, 325,
		336, 346, 356, 369, 379, 391, 403, 411, 420, 430, 
		442, 456, 470, 478, 492, 503, 516, 528, 542, 551, 
		562, 571, 579, 589, 602, 610, 625, 638, 652, 664, 
		674, 684, 696, 706, 715, 725, 734, 743, 752, 760, 
		770, 778, 790, 798, 812, 822, 835, 846, 855, 868,
		883, 894, 905, 914, 925, 939, 950, 964, 978, 993, 
		1003, 1012, 1027, 1042, 1054, 1065, 1077, 1088, 1103, 1113, 
		1127, 1139, 1153, 1167, 1178, 1186, 1198, 1212, 1223, 1231, 
		1240, 1254, 1267, 1279, 1290, 1300, 1309, 1324, 1334, 1344,
		1355, 1366, 1381, 1389, 1401, 1411, 1419, 1433, 1448, 1463,
		1472, 1482, 1495};

	private HintsUtil(Context context) {
		mContext = context;

		mPref = mContext.getSharedPreferences(SHARED_PREF_HINTS_UTIL_NAME, Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}

	public static HintsUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HintsUtil(context);
		}

		return sInstance;
	}

	/**
	 * Turns pack and position into a running count by adding a fixed offset per pack, then looks
	 * for it in the award list. Example: standard pack, position 4 gives 150 + 4 + 1 = 155. An
	 * unknown pack id leaves the count at 0, which is not in the list, so it returns false.
	 */
	public boolean isReachEarnHintPoint(int packId, int levelPosition) {
		boolean reach = false;

		int count = 0;
		switch (packId) {
		case LevelsConstants.PACK_ID_BEGINNER:
			count = 0 + levelPosition + 1;
			break;

		case LevelsConstants.PACK_ID_STANDARD:
			count = 150 + levelPosition + 1;
			break;

		case LevelsConstants.PACK_ID_DIFFICULT:
			count = 350 + levelPosition + 1;
			break;

		case LevelsConstants.PACK_ID_EXPERT:
			count = 550 + levelPosition + 1;
			break;
		}

		int length = ADD_HINT_SOLVED_LEVEL_POINT.length;
		for(int i = 0; i < length; i++) {
			if(count == ADD_HINT_SOLVED_LEVEL_POINT[i]) {
				reach = true;
				break;
			}
		}

		return reach;
	}

	public void increaseTotalAvailableHints() {
		// No upper limit; reading before any write yields the default of 100, so the first call
		// stores 101.
		mEditor.putInt(KEY_TOTAL_HINTS_AVAILABLE, (getTotalAvailableHintsCount() + 1));
		mEditor.commit();
	}

	public void decreaseTotalAvailableHints() {
		// The pool never goes below zero; at zero this does nothing.
		if(getTotalAvailableHintsCount() > 0) {
			mEditor.putInt(KEY_TOTAL_HINTS_AVAILABLE, (getTotalAvailableHintsCount() - 1));
			mEditor.commit();
		}
	}

	public int getTotalAvailableHintsCount() {
		return mPref.getInt(KEY_TOTAL_HINTS_AVAILABLE, ORIGINAL_HINTS_TOTAL_AVAILABLE);
	}

	public void saveHintsUsedForLevel(int packId, int levelPosition, int hintsUsedForLevel) {
		mEditor.putInt((KEY_UNIQUE_LEVEL_ID_BASE + LevelsConstants.getLevelUniqueId(packId, levelPosition)), hintsUsedForLevel);
		mEditor.commit();
	}

	public int getHintsUsedForLevel(int packId, int levelPosition, int levelBlockCount) {
		int hintsUsedForLevel = mPref.getInt(KEY_UNIQUE_LEVEL_ID_BASE + LevelsConstants.getLevelUniqueId(packId, levelPosition), 0);

		int maxHintsForLevel = getMaxHintNumberForLevel(levelBlockCount);

		// The stored value is capped at the level's maximum, so getHintsLeftForLevel never returns
		// below zero for a non-negative block count.
		if(hintsUsedForLevel > maxHintsForLevel) {
			return maxHintsForLevel;
		} else {
			return hintsUsedForLevel;
		}
	}

	public int getHintsLeftForLevel(int packId, int levelPosition, int levelBlockCount) {
		int maxHintsForLevel = getMaxHintNumberForLevel(levelBlockCount);
		int hintsUsedForLevel = getHintsUsedForLevel(packId, levelPosition, levelBlockCount);
		return maxHintsForLevel - hintsUsedForLevel;
	}

	public static int[] getHintBlockIds(int levelBlockCount){
		// Negative counts give null; a count of 0 gives an empty array, since the maximum is then
		// 0.
		if(levelBlockCount < 0) {
			return null;
		}

		int hintIdCount = getMaxHintNumberForLevel(levelBlockCount);
		int[] blockIds = new int[hintIdCount];

		// Example: 6 blocks allow 3 hints, revealed in the order 5, 1, 3; up to 3 blocks, every
		// block is a hint in id order.
		if (levelBlockCount <= 3) {
			for (int i = 0; i < hintIdCount; i++) {
				blockIds[i] = i + 1;
			}
		} else if (levelBlockCount == 4) {
			blockIds[0] = 3;
			blockIds[1] = 1;
			blockIds[2] = 4;

		} else if (levelBlockCount == 5) {
			blockIds[0] = 5;
			blockIds[1] = 2;
			blockIds[2] = 4;

		} else if (levelBlockCount == 6) {
			blockIds[0] = 5;
			blockIds[1] = 1;
			blockIds[2] = 3;

		} else if (levelBlockCount == 7) {
			blockIds[0] = 4;
			blockIds[1] = 2;
			blockIds[2] = 7;

		} else if (levelBlockCount == 8) {
			blockIds[0] = 5;
			blockIds[1] = 2;
			blockIds[2] = 7;
			blockIds[3] = 3;

		} else if (levelBlockCount == 9) {
			blockIds[0] = 4;
			blockIds[1] = 9;
			blockIds[2] = 7;
			blockIds[3] = 5;

		} else if (levelBlockCount >= 10) {
			blockIds[0] = 4;
			blockIds[1] = 10;
			blockIds[2] = 6;
			blockIds[3] = 2;
			blockIds[4] = 8;
		}

		return blockIds;
	}
	
	public void clear() {
		// Wipes the whole file, so the global pool falls back to its default of 100 on the next
		// read.
		mEditor.clear();
		mEditor.commit();
	}

	private static int getMaxHintNumberForLevel(int levelBlockCount) {
		int maxHint = 0;

		// make sure the method is coincident with getHintBlockIds()
		// if change it, do change the getHintBlockIds() method
		if (levelBlockCount <= 3) {
			// Up to three blocks, every block can be hinted; larger levels are capped at 3, 4 or
			// 5.
			maxHint = levelBlockCount;
		} else if (levelBlockCount <= 7) {
			maxHint = 3;
		} else if (levelBlockCount <= 9) {
			maxHint = 4;
		} else if (levelBlockCount >= 10) {
			maxHint = 5;
		}

		return maxHint;
	}

}
