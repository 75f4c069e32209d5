package com.zaldetec.puzzle;

import android.app.Application;

import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.data.LevelDataPullParser;
import com.zaldetec.puzzle.data.LevelsConstants;
import com.zaldetec.puzzle.util.ScreenUtil;
import com.zaldetec.puzzle.util.SettingsUtil;

public class BlockApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ScreenUtil.getInstance().init(this);
        SettingsUtil.getInstance().init(this);
    }

    /**
     * Id of the level file of that pack and 0-based position; 0 when no such file ships.
     */
    int getLevelXmlId(int packId, int position) {
        return getResources().getIdentifier(
                LevelsConstants.findXmlFileName(packId, position), "xml", getPackageName());
    }

    /**
     * Parses the level file of that pack and 0-based position; null when no such file ships.
     */
    public LevelData getLevelData(int packId, int position) {
        int xmlId = getLevelXmlId(packId, position);
        if (xmlId == 0) {
            return null;
        }
        return LevelDataPullParser.parseXmlLevelsData(this, xmlId);
    }
}
