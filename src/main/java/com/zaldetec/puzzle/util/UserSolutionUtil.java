package com.zaldetec.puzzle.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldetec.puzzle.data.LevelsConstants;
import com.zaldetec.puzzle.elements.Coordinate;

/**
 * Keeps the solved levels, a solved count for each pack and the packs unlocked so far in one
 * preferences file. A solution is stored as "time;id,x,y;id,x,y..." under the level's unique id.
 */
public class UserSolutionUtil {
    private static UserSolutionUtil sInstance;

    private static final String SHARED_PREF_USER_SOLUTION_NAME = "pref_name_blocks_user_solution_util";
    private static final String KEY_SOLUTION_BASE = "user_solution_unique_lvl_id_";
    private static final String KEY_SOLVED_COUNT_BASE = "solved_count_pack_id_";
    private static final String KEY_PACK_UNLOCKED_BASE = "unlocked_pack_id_";

    /**
     * Levels open beyond the solved count in an open pack.
     */
    private static final int OPEN_AHEAD = 3;

    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    private UserSolutionUtil(Context context) {
        mPref = context.getSharedPreferences(SHARED_PREF_USER_SOLUTION_NAME, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    /**
     * Only the first context passed in is kept.
     */
    public static UserSolutionUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserSolutionUtil(context);
        }
        return sInstance;
    }

    public boolean isLevelSolved(int packId, int position) {
        return mPref.contains(KEY_SOLUTION_BASE + LevelsConstants.getLevelUniqueId(packId, position));
    }

    /**
     * A level is open while its pack is open and its position is below the solved count plus 3.
     */
    public boolean isLevelLocked(int packId, int position) {
        return isPackLocked(packId) || position >= getSolvedLevelNumberFromPack(packId) + OPEN_AHEAD;
    }

    /**
     * The beginner pack is always open; another pack opens for good once saveUserSolution has
     * marked it.
     */
    public boolean isPackLocked(int packId) {
        return packId != LevelsConstants.PACK_ID_BEGINNER
                && !mPref.getBoolean(KEY_PACK_UNLOCKED_BASE + packId, false);
    }

    public int getSolvedLevelNumberFromPack(int packId) {
        return mPref.getInt(KEY_SOLVED_COUNT_BASE + packId, 0);
    }

    /**
     * Returns null for an unsolved level.
     */
    public UserSolution getUserSolution(int packId, int position) {
        String s = mPref.getString(KEY_SOLUTION_BASE + LevelsConstants.getLevelUniqueId(packId, position), null);
        if (s == null) {
            return null;
        }
        String[] parts = s.split(";");
        UserSolution us = new UserSolution();
        us.setTimeTaken(Integer.parseInt(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            String[] block = parts[i].split(",");
            us.getBlockIds().add(Integer.valueOf(block[0]));
            us.getBlocksPositions().add(new Coordinate(Integer.parseInt(block[1]), Integer.parseInt(block[2])));
        }
        return us;
    }

    /**
     * Saving a solved level again replaces its solution and leaves the count alone. When the
     * pack's open levels, min(total, solved + 3), reach LevelsConstants.needUnlockedLevelsToUnlockNewPack,
     * the next pack is marked unlocked.
     */
    public void saveUserSolution(int packId, int levelPosition, UserSolution us) {
        StringBuilder sb = new StringBuilder();
        sb.append(us.getTimeTaken());
        for (int i = 0; i < us.getBlockIds().size(); i++) {
            Coordinate c = us.getBlocksPositions().get(i);
            sb.append(';').append(us.getBlockIds().get(i)).append(',').append(c.x).append(',').append(c.y);
        }

        int solved = getSolvedLevelNumberFromPack(packId);
        if (!isLevelSolved(packId, levelPosition)) {
            solved++;
            mEditor.putInt(KEY_SOLVED_COUNT_BASE + packId, solved);
        }
        mEditor.putString(KEY_SOLUTION_BASE + LevelsConstants.getLevelUniqueId(packId, levelPosition), sb.toString());

        int open = Math.min(LevelsConstants.getTotalLevelNumberFromPack(packId), solved + OPEN_AHEAD);
        if (!isPackLocked(packId) && open >= LevelsConstants.needUnlockedLevelsToUnlockNewPack(packId)) {
            mEditor.putBoolean(KEY_PACK_UNLOCKED_BASE + (packId + 1), true);
        }
        mEditor.commit();
    }

    /**
     * Wipes every solution, count and unlocked pack; only the beginner pack is open afterwards.
     */
    public void clearAndInit() {
        mEditor.clear();
        mEditor.commit();
    }
}
