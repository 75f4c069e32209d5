package com.zaldetec.puzzle.factory;

import com.zaldetec.puzzle.elements.Coordinate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The seven four-cell blocks in each of their distinct turns, as used by the `tblock` tag.
 * typeId: 0-1 I, 2 O, 3-6 T, 7-8 S, 9-10 Z, 11-14 J, 15-18 L. Each shape starts flat and then
 * turns clockwise; rows of the pictures below are separated by "/".
 */
public class TetrisBlocks {

    /**
     * Cells as x, y pairs with the bounding box's top-left cell at (0, 0).
     */
    private static final int[][] CELLS = {
            {0, 0, 1, 0, 2, 0, 3, 0},   // 0  I  XXXX
            {0, 0, 0, 1, 0, 2, 0, 3},   // 1  I  X/X/X/X
            {0, 0, 1, 0, 0, 1, 1, 1},   // 2  O  XX/XX
            {1, 0, 0, 1, 1, 1, 2, 1},   // 3  T  .X./XXX
            {0, 0, 0, 1, 1, 1, 0, 2},   // 4  T  X./XX/X.
            {0, 0, 1, 0, 2, 0, 1, 1},   // 5  T  XXX/.X.
            {1, 0, 0, 1, 1, 1, 1, 2},   // 6  T  .X/XX/.X
            {1, 0, 2, 0, 0, 1, 1, 1},   // 7  S  .XX/XX.
            {0, 0, 0, 1, 1, 1, 1, 2},   // 8  S  X./XX/.X
            {0, 0, 1, 0, 1, 1, 2, 1},   // 9  Z  XX./.XX
            {1, 0, 0, 1, 1, 1, 0, 2},   // 10 Z  .X/XX/X.
            {0, 0, 0, 1, 1, 1, 2, 1},   // 11 J  X../XXX
            {0, 0, 1, 0, 0, 1, 0, 2},   // 12 J  XX/X./X.
            {0, 0, 1, 0, 2, 0, 2, 1},   // 13 J  XXX/..X
            {1, 0, 1, 1, 0, 2, 1, 2},   // 14 J  .X/.X/XX
            {2, 0, 0, 1, 1, 1, 2, 1},   // 15 L  ..X/XXX
            {0, 0, 0, 1, 0, 2, 1, 2},   // 16 L  X./X./XX
            {0, 0, 1, 0, 2, 0, 0, 1},   // 17 L  XXX/X..
            {0, 0, 1, 0, 1, 1, 1, 2},   // 18 L  XX/.X/.X
    };

    public static Coordinate[] getGrids(int typeId, int ox, int oy) {
        int[] cells = CELLS[typeId];
        Coordinate[] grids = new Coordinate[cells.length / 2];
        for (int i = 0; i < grids.length; i++) {
            grids[i] = new Coordinate(cells[2 * i] + ox, cells[2 * i + 1] + oy);
        }
        return grids;
    }

    public static Coordinate[] getPathGrids(int typeId, int ox, int oy) {
        return calcPathGrids(getGrids(typeId, ox, oy));
    }

    /**
     * Outline of a connected set of cells without holes: its corners clockwise on screen (y grows
     * downwards), from the top-left corner of the topmost row's leftmost cell, without points in
     * the middle of a side. Cell (x, y) spans corners (x, y) to (x + 1, y + 1).
     */
    public static Coordinate[] calcPathGrids(Coordinate[] grids) {
        HashSet<String> cells = new HashSet<String>();
        for (Coordinate g : grids) {
            cells.add(g.x + "," + g.y);
        }
        // Each cell side with no cell beyond it is an edge, stored by its start corner.
        HashMap<String, Coordinate> next = new HashMap<String, Coordinate>();
        Coordinate start = grids[0];
        for (Coordinate g : grids) {
            int x = g.x, y = g.y;
            // start corner, end corner, cell beyond: top, right, bottom, left side
            int[][] sides = {{x, y, x + 1, y, x, y - 1}, {x + 1, y, x + 1, y + 1, x + 1, y},
                    {x + 1, y + 1, x, y + 1, x, y + 1}, {x, y + 1, x, y, x - 1, y}};
            for (int[] s : sides) {
                if (!cells.contains(s[4] + "," + s[5])) {
                    next.put(s[0] + "," + s[1], new Coordinate(s[2], s[3]));
                }
            }
            if (y < start.y || (y == start.y && x < start.x)) {
                start = g;
            }
        }
        // The walk reaches the start corner up the start cell's left side.
        ArrayList<Coordinate> path = new ArrayList<Coordinate>();
        Coordinate prev = new Coordinate(start.x, start.y + 1);
        Coordinate curr = new Coordinate(start.x, start.y);
        do {
            Coordinate after = next.get(curr.x + "," + curr.y);
            // Kept only where the direction turns.
            if ((curr.x - prev.x) * (after.y - curr.y) != (curr.y - prev.y) * (after.x - curr.x)) {
                path.add(curr);
            }
            prev = curr;
            curr = after;
        } while (curr.x != start.x || curr.y != start.y);
        return path.toArray(new Coordinate[path.size()]);
    }
}
