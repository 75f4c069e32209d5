package com.zaldetec.puzzle.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short sound effects, loaded from raw resources and played by the same raw id.
 */
public class SoundPoolUtil {
    private static final int MAX_STREAMS = 4;

    private Context mContext;
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundIds = new HashMap<Integer, Integer>();

    public SoundPoolUtil(Context context) {
        mContext = context;
        mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }

    public void addSound(int rawId) {
        mSoundIds.put(rawId, mSoundPool.load(mContext, rawId, 1));
    }

    /**
     * A raw id that was never added plays nothing.
     */
    public void playSound(int rawId) {
        Integer soundId = mSoundIds.get(rawId);
        if (soundId != null) {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public void release() {
        mSoundPool.release();
        mSoundIds.clear();
    }
}
