package com.zaldetec.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.elements.LevelBlocks;
import com.zaldetec.puzzle.elements.Map;
import com.zaldetec.puzzle.util.HintsUtil;
import com.zaldetec.puzzle.util.UserSolution;

/**
 * The playing board: a level's map and blocks. A block under the finger follows it and snaps to
 * whole tiles on release; once the blocks cover the map exactly the listener is told, and the
 * board then ignores touches.
 */
public class GameView extends View {
    private int mXTileCount, mYTileCount;
    // Package-visible so tests can aim touches at tiles.
    int mXOffset, mYOffset;
    int mTileSize;
    Map mMap;
    LevelBlocks mLevelBlocks;

    private LevelData mCurrLevelData;
    private int[] mHintIds;
    private int mHintsUsed;

    private int mDragId = -1;
    private float mLastX, mLastY;
    private boolean mSolved;
    private OnSolvedListener mOnSolvedListener;

    public GameView(Context context) {
        super(context);
        init(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnSolvedListener(OnSolvedListener listener) {
        mOnSolvedListener = listener;
    }

    /**
     * The first hintsUsed blocks of HintsUtil.getHintBlockIds start at their hint places. As in
     * LevelTestView, building waits for onSizeChanged when the view is not laid out yet.
     */
    public void start(LevelData levelData, int hintsUsed) {
        mCurrLevelData = levelData;
        mHintIds = HintsUtil.getHintBlockIds(levelData.getBlockIds().length);
        mHintsUsed = hintsUsed;

        if (mTileSize != 0) {
            start();
        }
    }

    /**
     * Moves the next hint block to its hint place; the caller checks that one is left.
     */
    public void showHint() {
        mLevelBlocks.moveBlockToHintPosition(mHintIds[mHintsUsed++], mMap.getXMoved(), mMap.getYMoved());
        invalidate();
        checkSolved();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mTileSize = w / mXTileCount;
        mYTileCount = h / mTileSize;
        mXOffset = (w - mTileSize * mXTileCount) / 2;
        mYOffset = (h - mTileSize * mYTileCount) / 2;

        if (mCurrLevelData != null) {
            start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMap == null || mSolved) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragId = mLevelBlocks.findBlockIdAt(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mDragId != -1) {
                    mLevelBlocks.translate(x - mLastX, y - mLastY, mDragId);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragId != -1) {
                    mLevelBlocks.snapToTiles(mDragId);
                    mDragId = -1;
                    invalidate();
                    checkSolved();
                }
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mMap != null) {
            mMap.draw(canvas);
            mLevelBlocks.draw(canvas);
        }
    }

    private void start() {
        // A fresh Map each time, because loadData shifts its own copy of the coordinates.
        mMap = new Map();
        mMap.setTileInfo(mTileSize, mXOffset, mYOffset, mXTileCount, mYTileCount);
        mMap.loadData(mCurrLevelData.getMapGrid());

        mLevelBlocks.setTileInfo(mTileSize, mXOffset, mYOffset, mXTileCount, mYTileCount);
        mLevelBlocks.loadData(mCurrLevelData);
        mLevelBlocks.moveBlocksToInitPositions();
        for (int i = 0; i < mHintsUsed; i++) {
            mLevelBlocks.moveBlockToHintPosition(mHintIds[i], mMap.getXMoved(), mMap.getYMoved());
        }

        invalidate();
    }

    private void checkSolved() {
        if (mLevelBlocks.coversExactly(mMap.getGrids())) {
            mSolved = true;
            UserSolution us = new UserSolution();
            mLevelBlocks.saveBlocksPositionsTo(us);
            if (mOnSolvedListener != null) {
                mOnSolvedListener.onLevelSolved(us);
            }
        }
    }

    private void init(Context context) {
        mXTileCount = context.getResources().getInteger(R.integer.xTileCount);
        mLevelBlocks = new LevelBlocks(context);
    }

    public interface OnSolvedListener {
        /** The solution holds the blocks' ids and positions; the time is the listener's to set. */
        void onLevelSolved(UserSolution us);
    }
}
