package com.zaldetec.puzzle.elements;

import android.content.Context;
import android.graphics.Canvas;

import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.util.UserSolution;

/** Compile shell; filled by issue 3. */
public class LevelBlocks {
    public LevelBlocks(Context context) {
    }

    public void setTileInfo(int tileSize, int xOffset, int yOffset, int xTileCount, int yTileCount) {
    }

    public void loadData(LevelData levelData) {
    }

    public void moveBlocksToInitPositions() {
    }

    public void moveBlocksToHintsPosition(int xMoved, int yMoved) {
    }

    public void saveBlocksPositionsTo(UserSolution us) {
    }

    public void translate(float dx, float dy, int blockId) {
    }

    public void draw(Canvas canvas) {
    }
}
