package com.zaldetec.puzzle.data;

import android.content.Context;
import android.content.res.Resources;

import com.zaldetec.puzzle.R;

/**
 * Collects level-pack related application config
 */
public class LevelsConstants {
	/**
	 * Unique level pack ids.
	 * */
	public static final int PACK_ID_BEGINNER = 	0;
	public static final int	PACK_ID_STANDARD = 	1;
	public static final int PACK_ID_DIFFICULT = 2;
	public static final int PACK_ID_EXPERT =	3;
	
	/**
	 * Share of a pack's levels that must be unlocked
	 * before a new pack can be unlocked.
	 * */
	private static final float UNLOCK_NEW_PACK_RATE_BEGINNER = 0.85f;
	/**
	 * Applies to standard, difficult and expert packs alike.
	 */
	private static final float UNLOCK_NEW_PACK_RATE_OTHERS = 0.9f;
	
	/**
	 * Level pack properties.
	 * 
	 * Each level pack contains some puzzles, 
	 * Each puzzle has a unique level id to identify.
	 * Each puzzle is represented by an xml, which is named in a certain form.
	 * */
	private static final String PACK_BEGINNER_NAME_PREFIX = "beginner_";
	private static final String PACK_STANDARD_NAME_PREFIX = "standard_";
	private static final String PACK_DIFFICULT_NAME_PREFIX = "difficult_";
	private static final String PACK_EXPERT_NAME_PREFIX = "expert_";
	
	public static final int PACK_LEVELS_COUNT_BEGINNER = 150;
	public static final int PACK_LEVELS_COUNT_STANDARD = 200;
	public static final int PACK_LEVELS_COUNT_DIFFICULT = 200;
	public static final int PACK_LEVELS_COUNT_EXPERT = 300;
	
	private static final int LEVEL_ID_BASE_BEGINNER = 10000; //beginner pack 的基础 level id
	private static final int LEVEL_ID_BASE_STANDARD = 20000;
	private static final int LEVEL_ID_BASE_DIFFICULT = 30000;
	private static final int LEVEL_ID_BASE_EXPERT = 40000;
	
	//根据 packId 获得 关卡名称
	public static String packIdToPackLabel(Context context, int packId) {
		// Returns null for an unknown packId.
		String s = null;
		Resources res = context.getResources();
		switch(packId) {
		case PACK_ID_BEGINNER:
			s = res.getString(R.string.level_pack_beginner);
			break;
		case PACK_ID_STANDARD:
			s = res.getString(R.string.level_pack_standard);
			break;
		case PACK_ID_DIFFICULT:
			s = res.getString(R.string.level_pack_difficult);
			break;
		case PACK_ID_EXPERT:
			s = res.getString(R.string.level_pack_expert);
			break;
		}
		return s;
	}
	
	/**
	 * Beginner level pack has its own threshold
	 * Standard, difficult, expert level pack share the same rate
	 * */
	public static int needUnlockedLevelsToUnlockNewPack(int packId) {
		// An unknown packId keeps Integer.MAX_VALUE, a threshold no pack can reach.
		int n = Integer.MAX_VALUE;
		switch(packId) {
		case PACK_ID_BEGINNER:
			// Float product cast down by truncation: 150 * 0.85 = 127.5, giving 127.
			n = (int)(
					PACK_LEVELS_COUNT_BEGINNER * UNLOCK_NEW_PACK_RATE_BEGINNER);
			break;
		case PACK_ID_STANDARD:
		case PACK_ID_DIFFICULT:
			// Difficult also uses the standard count; 200 * 0.9 gives 180, which matches only
			// while both packs have 200 levels.
			n = (int)(
					PACK_LEVELS_COUNT_STANDARD * UNLOCK_NEW_PACK_RATE_OTHERS);
			break;
		case PACK_ID_EXPERT:
			n = (int)(
					PACK_LEVELS_COUNT_EXPERT * UNLOCK_NEW_PACK_RATE_OTHERS);
			break;
		}
		return n;
	}
	
	public static int getTotalLevelNumberFromPack(int packId) {
		// Returns 0 for an unknown packId.
		int number = 0;
		switch (packId) {
		case PACK_ID_BEGINNER:
			number = PACK_LEVELS_COUNT_BEGINNER;
			break;
		case PACK_ID_STANDARD:
			number = PACK_LEVELS_COUNT_STANDARD;
			break;
		case PACK_ID_DIFFICULT:
			number = PACK_LEVELS_COUNT_DIFFICULT;
			break;
		case PACK_ID_EXPERT:
			number = PACK_LEVELS_COUNT_EXPERT;
			break;
		}
		return number;
	}
	
	/** 获得指定 pack 中 index 位置（0 起始）关卡对应的 xml 文件名称，pack label 带于各 pack name prefix 中 */
	public static String findXmlFileName(int packId, int index) {
		String xmlName = null;
		switch (packId) {
		case PACK_ID_BEGINNER:
			// Example: packId 0, index 0 gives "beginner_1"; an unknown packId returns null.
			xmlName = PACK_BEGINNER_NAME_PREFIX + String.valueOf(index + 1); //index 0 起始 （应该 + 1 ）
			break;
		case PACK_ID_STANDARD:
			xmlName = PACK_STANDARD_NAME_PREFIX + String.valueOf(index + 1);
			break;
		case PACK_ID_DIFFICULT:
			xmlName = PACK_DIFFICULT_NAME_PREFIX + String.valueOf(index + 1);
			break;
		case PACK_ID_EXPERT:
			xmlName = PACK_EXPERT_NAME_PREFIX + String.valueOf(index + 1);
			break;
		}
		return xmlName;
	}

	/** 获得指定 pack 中 pos 位置（0 起始）关卡的唯一 levelId */
	public static int getLevelUniqueId(int packId, int pos) {
		// Pos is 0-based and ids 1-based: beginner pos 0 gives 10001, expert pos 299 gives 40300.
		// Bases 10000 apart keep ids unique while no pack exceeds 9999 levels; an unknown packId
		// yields 0.
		int levelId = 0;
		switch (packId) {
		case PACK_ID_BEGINNER:
			levelId = pos + LEVEL_ID_BASE_BEGINNER + 1;
			break;
		case PACK_ID_STANDARD:
			levelId = pos + LEVEL_ID_BASE_STANDARD + 1;
			break;
		case PACK_ID_DIFFICULT:
			levelId = pos + LEVEL_ID_BASE_DIFFICULT + 1;
			break;
		case PACK_ID_EXPERT:
			levelId = pos + LEVEL_ID_BASE_EXPERT + 1;
			break;
		}
		return levelId;
	}
	
}
