/*
 * Holds a level's map cells, shifts them so their bounding box sits in the middle of the tile
 * grid, and paints each cell as a filled square. Call setTileInfo before loadData, because
 * centering reads the tile counts. draw turns grid positions into pixels, and getXMoved/getYMoved
 * expose the centering shift so other pieces can line up with the moved map.
 */
package com.zaldetec.puzzle.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.zaldetec.puzzle.util.SettingsUtil;

public class Map {
    private static final String TAG = "Map";

    /**
     * Shared by every Map; its colour is reset from settings on each construction, so all maps
     * paint with the latest colour.
     */
    private static Paint sPaint;

    private int mXTileCount, mYTileCount;
    private int mXOffset, mYOffset;
    private int mTileSize;

    private int mXMoved, mYMoved;

    private Coordinate[] mGrids;

    public Map() {
        if (sPaint == null) {
            sPaint = new Paint();
            sPaint.setAntiAlias(true);
            sPaint.setFilterBitmap(true);
            sPaint.setStyle(Paint.Style.FILL);
        }
        sPaint.setColor(SettingsUtil.getInstance().getMapColorAgainstBg());
    }

    public void setTileInfo(int tileSize, int xOffset, int yOffset, int xTileCount, int yTileCount) {
        mTileSize = tileSize;

        mXOffset = xOffset;
        mYOffset = yOffset;

        mXTileCount = xTileCount;
        mYTileCount = yTileCount;
    }

    public void loadData(Coordinate[] mapArray) {
        if (mapArray != null) {
            int length = mapArray.length;
            mGrids = new Coordinate[length];

            for (int i = 0; i < length; i++) {
                // Copies each coordinate, so the centering below does not move the caller's cells.
                mGrids[i] = new Coordinate(mapArray[i].x, mapArray[i].y);
            }

            moveToCenter();
        } else {
            Log.e(TAG, "Error, no valid data available!");
        }
    }

    public void draw(Canvas canvas) {
        int length = mGrids.length;

        for (int i = 0; i < length; i++) {
            // Pixel position is the grid index times the tile size plus the offset given to
            // setTileInfo.
            int left = mGrids[i].x * mTileSize + mXOffset;
            int top = mGrids[i].y * mTileSize + mYOffset;
            int right = left + mTileSize;
            int bottom = top + mTileSize;

            canvas.drawRect(left, top, right, bottom, sPaint);
        }
    }

    public Coordinate[] getGrids() {
        return mGrids;
    }

    public int getXMoved() {
        return mXMoved;
    }

    public int getYMoved() {
        return mYMoved;
    }

    private void moveToCenter() {
        int left = Coordinate.findLeft(mGrids);
        int top = Coordinate.findTop(mGrids);

        // Compute the width and the height of the map
        int xGrid = Coordinate.calcWidth(mGrids);
        int yGrid = Coordinate.calcHeight(mGrids);

        // Example: 10 tiles across, a width of 4 and a leftmost x of 1 give (10 - 4) / 2 - 1 = 2,
        // so the cells shift right by two tiles; integer division drops an odd half tile.
        int xToMove = (mXTileCount - xGrid) / 2 - left;
        int yToMove = (mYTileCount - yGrid) / 2 - top;

        for(Coordinate c : mGrids){
            c.x += xToMove;
            c.y += yToMove;
        }

        mXMoved = xToMove;
        mYMoved = yToMove;
    }

}
