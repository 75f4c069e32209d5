package com.zaldetec.puzzle.util;

import android.content.Context;

/** Compile shell; filled by issue 4. */
public class UserSolutionUtil {
    private static UserSolutionUtil sInstance;

    public static UserSolutionUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserSolutionUtil();
        }
        return sInstance;
    }

    public boolean isLevelSolved(int packId, int position) {
        return false;
    }

    public boolean isLevelLocked(int packId, int position) {
        return false;
    }

    public int getSolvedLevelNumberFromPack(int packId) {
        return 0;
    }

    public UserSolution getUserSolution(int packId, int position) {
        return null;
    }

    public void clearAndInit() {
    }
}
