/*
 * Draws one level's map and its blocks at their starting positions, and can snap the blocks to
 * their hint positions. Tile size comes from the view width divided by a fixed tile count, so
 * nothing is built until onSizeChanged runs: start(LevelData) before layout only stores the data,
 * and onSizeChanged builds it. Each rebuild makes a new Map but reuses the same LevelBlocks.
 */
package com.zaldetec.puzzle.test;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zaldetec.puzzle.R;
import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.elements.LevelBlocks;
import com.zaldetec.puzzle.elements.Map;

/**
 * model: LevelData (read)
 * 
 */

public class LevelTestView extends View{
	private Context mContext;
	
	private int mXTileCount, mYTileCount;
	private int mXOffset, mYOffset;

	private int mTileSize;

	private Map mMap;
	private LevelBlocks mLevelBlocks;

	private LevelData mCurrLevelData;

	public LevelTestView(Context context) {
		super(context);
		
		init(context);
	}

	public LevelTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public LevelTestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	public void start(LevelData levelData) {
		mCurrLevelData = levelData;
		
		if(mTileSize != 0) {
			start();
		}
	}

	public void next(LevelData levelData) {
		mCurrLevelData = levelData;
		
		start();
	}
	
	public void solve() {
		// Passes the map's centering shift so the hint positions line up with the moved map.
		mLevelBlocks.moveBlocksToHintsPosition(mMap.getXMoved(), mMap.getYMoved());
		
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Example: width 1080 over 10 tiles gives 108 px tiles; height 1900 then fits 17 rows,
		// leaving (1900 - 1836) / 2 = 32 px above and below.
		mTileSize = w / mXTileCount;

		mYTileCount = h / mTileSize;

		mXOffset = (w - mTileSize * mXTileCount) / 2;
		mYOffset = (h - mTileSize * mYTileCount) / 2;

		start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mMap != null) {
			mMap.draw(canvas);
		}

		if (mLevelBlocks!= null) {
			mLevelBlocks.draw(canvas);
		}
	}


	private void start() {
		mMap = new Map();
		mMap.setTileInfo(mTileSize, mXOffset, mYOffset, mXTileCount, mYTileCount);
		mMap.loadData(mCurrLevelData.getMapGrid());

		mLevelBlocks.setTileInfo(mTileSize, mXOffset, mYOffset, mXTileCount, mYTileCount);
		mLevelBlocks.loadData(mCurrLevelData);
		
		mLevelBlocks.moveBlocksToInitPositions();

		invalidate();
	}

	private void init(Context context) {
		mContext = context;
		
		mXTileCount = mContext.getResources().getInteger(R.integer.xTileCount);
		mLevelBlocks = new LevelBlocks(context);
	}

}
