package com.zaldetec.puzzle.elements;

/**
 * A cell or corner on the tile grid: x is the column, y the row.
 */
public class Coordinate {
    public int x;
    public int y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static int findLeft(Coordinate[] coordinates) {
        int left = Integer.MAX_VALUE;
        for (Coordinate c : coordinates) {
            left = Math.min(left, c.x);
        }
        return left;
    }

    public static int findTop(Coordinate[] coordinates) {
        int top = Integer.MAX_VALUE;
        for (Coordinate c : coordinates) {
            top = Math.min(top, c.y);
        }
        return top;
    }

    /**
     * Number of columns spanned, counting both ends: cells at x 2 and 4 give 3.
     */
    public static int calcWidth(Coordinate[] coordinates) {
        int right = Integer.MIN_VALUE;
        for (Coordinate c : coordinates) {
            right = Math.max(right, c.x);
        }
        return right - findLeft(coordinates) + 1;
    }

    public static int calcHeight(Coordinate[] coordinates) {
        int bottom = Integer.MIN_VALUE;
        for (Coordinate c : coordinates) {
            bottom = Math.max(bottom, c.y);
        }
        return bottom - findTop(coordinates) + 1;
    }
}
