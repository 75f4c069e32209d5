package com.zaldetec.puzzle.factory;

import com.zaldetec.puzzle.elements.Coordinate;

/** Compile shell; filled by issue 3. */
public class TetrisBlocks {
    public static Coordinate[] getGrids(int typeId, int ox, int oy) {
        return new Coordinate[0];
    }

    public static Coordinate[] getPathGrids(int typeId, int ox, int oy) {
        return new Coordinate[0];
    }
}
