package com.zaldetec.puzzle.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.util.SettingsUtil;
import com.zaldetec.puzzle.util.UserSolution;

import java.util.ArrayList;

/**
 * A level's blocks. Each block keeps its cells and outline from the level data and the pixel
 * position of its top-left cell (the top-left of its cells' bounding box), as floats so that it
 * can slide by fractions of a tile. Index i is the i-th block of the level data; the draw order
 * is kept apart, so a picked block can be drawn on top while keeping its colour.
 */
public class LevelBlocks {

    private final Paint mPaint;

    private int mTileSize;
    private int mXOffset, mYOffset;
    private int mXTileCount, mYTileCount;

    private LevelData mLevelData;
    private float[] mX, mY;
    private ArrayList<Integer> mDrawOrder = new ArrayList<Integer>();

    public LevelBlocks(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setTileInfo(int tileSize, int xOffset, int yOffset, int xTileCount, int yTileCount) {
        mTileSize = tileSize;
        mXOffset = xOffset;
        mYOffset = yOffset;
        mXTileCount = xTileCount;
        mYTileCount = yTileCount;
    }

    public void loadData(LevelData levelData) {
        mLevelData = levelData;
        int count = levelData.getBlockIds().length;
        mX = new float[count];
        mY = new float[count];
        mDrawOrder.clear();
        for (int i = 0; i < count; i++) {
            mDrawOrder.add(i);
        }
    }

    public void moveBlocksToInitPositions() {
        InitPositionCfg[] cfgs = mLevelData.getBlocksInitPositionCfgs();
        for (int i = 0; i < cfgs.length; i++) {
            moveTo(i, cfgs[i].c, cfgs[i].r);
        }
    }

    /**
     * xMoved, yMoved: the Map's centring shift, so the blocks land on the drawn map.
     */
    public void moveBlocksToHintsPosition(int xMoved, int yMoved) {
        for (int i = 0; i < mX.length; i++) {
            moveToHint(i, xMoved, yMoved);
        }
    }

    public void moveBlockToHintPosition(int blockId, int xMoved, int yMoved) {
        moveToHint(indexOf(blockId), xMoved, yMoved);
    }

    /**
     * Stores each block's id and the tile (column, row) of its top-left cell.
     */
    public void saveBlocksPositionsTo(UserSolution us) {
        us.getBlockIds().clear();
        us.getBlocksPositions().clear();
        for (int i = 0; i < mX.length; i++) {
            us.getBlockIds().add(mLevelData.getBlockIds()[i]);
            us.getBlocksPositions().add(new Coordinate(tileX(i), tileY(i)));
        }
    }

    public void translate(float dx, float dy, int blockId) {
        int i = indexOf(blockId);
        mX[i] += dx;
        mY[i] += dy;
    }

    /**
     * Moves the block to its nearest whole tiles, keeping all of it on the board.
     */
    public void snapToTiles(int blockId) {
        int i = indexOf(blockId);
        Coordinate[] grids = mLevelData.getBlockGrids()[i];
        int column = Math.max(0, Math.min(tileX(i), mXTileCount - Coordinate.calcWidth(grids)));
        int row = Math.max(0, Math.min(tileY(i), mYTileCount - Coordinate.calcHeight(grids)));
        moveTo(i, column, row);
    }

    /**
     * Id of the topmost block with a cell under the pixel, or -1. That block is drawn on top from
     * now on.
     */
    public int findBlockIdAt(float x, float y) {
        for (int k = mDrawOrder.size() - 1; k >= 0; k--) {
            int i = mDrawOrder.get(k);
            Coordinate[] grids = mLevelData.getBlockGrids()[i];
            int left = Coordinate.findLeft(grids), top = Coordinate.findTop(grids);
            for (Coordinate g : grids) {
                float l = mX[i] + (g.x - left) * mTileSize;
                float t = mY[i] + (g.y - top) * mTileSize;
                if (x >= l && x < l + mTileSize && y >= t && y < t + mTileSize) {
                    mDrawOrder.remove(k);
                    mDrawOrder.add(i);
                    return mLevelData.getBlockIds()[i];
                }
            }
        }
        return -1;
    }

    /**
     * True when the blocks' cells, at their nearest whole tiles, cover every map cell once and no
     * block cell lies off the map: with as many block cells as map cells, each map cell covered
     * once leaves none outside.
     */
    public boolean coversExactly(Coordinate[] mapGrids) {
        int blockCells = 0;
        int[] covered = new int[mapGrids.length];
        for (int i = 0; i < mX.length; i++) {
            Coordinate[] grids = mLevelData.getBlockGrids()[i];
            int xShift = tileX(i) - Coordinate.findLeft(grids);
            int yShift = tileY(i) - Coordinate.findTop(grids);
            for (Coordinate g : grids) {
                blockCells++;
                for (int m = 0; m < mapGrids.length; m++) {
                    if (mapGrids[m].x == g.x + xShift && mapGrids[m].y == g.y + yShift) {
                        covered[m]++;
                    }
                }
            }
        }
        for (int c : covered) {
            if (c != 1) {
                return false;
            }
        }
        return blockCells == mapGrids.length;
    }

    public void draw(Canvas canvas) {
        int[] colors = SettingsUtil.getInstance().getBlockThemeColors();
        for (int i : mDrawOrder) {
            Coordinate[] grids = mLevelData.getBlockGrids()[i];
            int left = Coordinate.findLeft(grids), top = Coordinate.findTop(grids);
            Coordinate[] points = mLevelData.getBlockPaths()[i];
            Path path = new Path();
            for (int k = 0; k < points.length; k++) {
                float x = mX[i] + (points[k].x - left) * mTileSize;
                float y = mY[i] + (points[k].y - top) * mTileSize;
                if (k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            mPaint.setColor(colors[i % colors.length]);
            canvas.drawPath(path, mPaint);
        }
    }

    private void moveToHint(int i, int xMoved, int yMoved) {
        Coordinate[] grids = mLevelData.getBlockGrids()[i];
        moveTo(i, Coordinate.findLeft(grids) + xMoved, Coordinate.findTop(grids) + yMoved);
    }

    private void moveTo(int i, int column, int row) {
        mX[i] = column * mTileSize + mXOffset;
        mY[i] = row * mTileSize + mYOffset;
    }

    private int tileX(int i) {
        return Math.round((mX[i] - mXOffset) / mTileSize);
    }

    private int tileY(int i) {
        return Math.round((mY[i] - mYOffset) / mTileSize);
    }

    private int indexOf(int blockId) {
        int[] ids = mLevelData.getBlockIds();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == blockId) {
                return i;
            }
        }
        return -1;
    }
}
