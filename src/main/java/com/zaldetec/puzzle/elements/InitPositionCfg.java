package com.zaldetec.puzzle.elements;

/**
 * Where a block starts: the row r and column c, in tiles of the view, of its top-left cell.
 */
public class InitPositionCfg {
    public int r;
    public int c;

    public InitPositionCfg(int r, int c) {
        this.r = r;
        this.c = c;
    }
}
