/*
 * Checks the level data path. Level XML is parsed into block ids, cell lists, outline paths and
 * start positions, and TetrisBlocks computes outlines. LevelBlocks and Map place blocks on a board
 * of 32-pixel tiles, 10 columns wide and starting 5 pixels down. Helpers build a Map and a
 * LevelBlocks for a given row count, turn a cell into the pixel at its centre, and print
 * coordinate arrays as "x,y" pairs for comparison.
 */
package com.zaldetec.puzzle.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetec.puzzle.BlockApp;
import com.zaldetec.puzzle.R;
import com.zaldetec.puzzle.elements.Coordinate;
import com.zaldetec.puzzle.elements.LevelBlocks;
import com.zaldetec.puzzle.elements.Map;
import com.zaldetec.puzzle.factory.TetrisBlocks;
import com.zaldetec.puzzle.util.UserSolution;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {
    /**
     * Tile size in pixels and the board's top offset, shared by map, load and the pixel helpers x
     * and y.
     */
    private static final int TILE = 32, TOP = 5;

    private final BlockApp mApp = (BlockApp) RuntimeEnvironment.getApplication();

    @Test
    public void parsesBlocksWithPathsAndTetrisBlocks() {
        LevelData tut = LevelDataPullParser.parseXmlLevelsData(mApp, R.xml.tutorial);
        assertArrayEquals(new int[] {1, 2, 3}, tut.getBlockIds());
        assertEquals("0,0 1,0 2,0 0,1 0,2", str(tut.getBlockGrids()[0]));
        assertEquals("0,0 3,0 3,1 1,1 1,3 0,3", str(tut.getBlockPaths()[0]));
        // The outline stored in the XML equals the one calcPathGrids derives from the cells, going
        // round the corners. For example, the L of cells 0,0 1,0 2,0 0,1 0,2 goes 0,0 → 3,0 → 3,1
        // → 1,1 → 1,3 → 0,3.
        assertEquals(str(tut.getBlockPaths()[0]), str(TetrisBlocks.calcPathGrids(tut.getBlockGrids()[0])));

        LevelData first = mApp.getLevelData(0, 0);
        assertArrayEquals(new int[] {1, 2}, first.getBlockIds());
        assertEquals("3,0 1,1 2,1 3,1", str(first.getBlockGrids()[1]));
        assertEquals("3,0 4,0 4,2 1,2 1,1 3,1", str(first.getBlockPaths()[1]));
        // Block 2 starts at row 0, column 4, held in InitPositionCfg as r and c.
        assertEquals(0, first.getBlocksInitPositionCfgs()[1].r);
        assertEquals(4, first.getBlocksInitPositionCfgs()[1].c);
    }

    @Test
    public void tetrisTTurnsGiveTheirCellsAndOutline() {
        String[][] turns = {
                {"1,0 0,1 1,1 2,1", "1,0 2,0 2,1 3,1 3,2 0,2 0,1 1,1"},
                {"0,0 0,1 1,1 0,2", "0,0 1,0 1,1 2,1 2,2 1,2 1,3 0,3"},
                {"0,0 1,0 2,0 1,1", "0,0 3,0 3,1 2,1 2,2 1,2 1,1 0,1"},
                {"1,0 0,1 1,1 1,2", "1,0 2,0 2,3 1,3 1,2 0,2 0,1 1,1"}};
        for (int i = 0; i < turns.length; i++) {
            // Ids 3 to 6 are the four turns of the T shape placed at 0,0. Each path lists its
            // corner points in tile units around the shape.
            assertEquals(turns[i][0], str(TetrisBlocks.getGrids(3 + i, 0, 0)));
            assertEquals(turns[i][1], str(TetrisBlocks.getPathGrids(3 + i, 0, 0)));
        }
    }

    @Test
    public void everyShippedLevelStartsClearOfItsMapAndItsHintPlacesCoverIt() {
        // Covers the first ten levels of pack 0, the first level of packs 1 to 3, and levels 199
        // to 204 of pack 3.
        int[][] levels = {{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}, {0, 6}, {0, 7}, {0, 8},
                {0, 9}, {1, 0}, {2, 0}, {3, 0}, {3, 199}, {3, 200}, {3, 201}, {3, 202}, {3, 203}, {3, 204}};
        UserSolution us = new UserSolution();
        for (int[] level : levels) {
            LevelData ld = mApp.getLevelData(level[0], level[1]);
            // Boards of the level screens on the default screen have 11 to 14 rows.
            for (int rows = 11; rows <= 14; rows++) {
                Map map = map(ld, rows);
                LevelBlocks blocks = load(ld, rows);
                // Writes each block's tile column and row into the UserSolution, in block order.
                blocks.saveBlocksPositionsTo(us);
                for (int i = 0; i < ld.getBlockIds().length; i++) {
                    Coordinate p = us.getBlocksPositions().get(i);
                    Coordinate[] grids = ld.getBlockGrids()[i];
                    assertEquals(ld.getBlocksInitPositionCfgs()[i].c, p.x);
                    assertEquals(ld.getBlocksInitPositionCfgs()[i].r, p.y);
                    // Each block must fit inside the 10-column board of the given height at its
                    // start place.
                    assertTrue(p.x + Coordinate.calcWidth(grids) <= 10 && p.y + Coordinate.calcHeight(grids) <= rows);
                }
                // No map cell's centre hits a block, and findBlockIdAt returns -1 for such points,
                // so every block starts clear of the map.
                for (Coordinate m : map.getGrids()) {
                    assertEquals(-1, blocks.findBlockIdAt(x(m.x), y(m.y)));
                }
                // The map's offsets on the board are passed on, so hint places are measured from
                // where the map lies.
                blocks.moveBlocksToHintsPosition(map.getXMoved(), map.getYMoved());
                assertTrue(blocks.coversExactly(map.getGrids()));
            }
        }
    }

    @Test
    public void draggedBlockSnapsToWholeTilesAndThePickedOneIsOnTop() {
        // beginner_1: block 1 is XXX/X.. at (0, 0), block 2 ..X/XXX starts at column 4.
        LevelData ld = mApp.getLevelData(0, 0);
        LevelBlocks blocks = load(ld, 13);
        // Moves block 2 by -3.6 tiles across and 0.3 tiles down. Snapping rounds this to -4 and 0,
        // taking it from column 4 to column 0.
        blocks.translate(-3.6f * TILE, 0.3f * TILE, 2);
        blocks.snapToTiles(2);
        UserSolution us = new UserSolution();
        blocks.saveBlocksPositionsTo(us);
        assertEquals("0,0 0,0", str(us.getBlocksPositions().toArray(new Coordinate[2])));
        // Both hold cell (2, 0); block 2 is drawn last until block 1 is picked.
        assertEquals(2, blocks.findBlockIdAt(x(2), y(0)));
        // Picking block 1 at (1,0) puts it above block 2, so the shared cell (2,0) now returns 1.
        assertEquals(1, blocks.findBlockIdAt(x(1), y(0)));
        assertEquals(1, blocks.findBlockIdAt(x(2), y(0)));

        Map map = map(ld, 13);
        assertFalse(blocks.coversExactly(map.getGrids()));
        // Moving each block to its hint place one at a time also ends with the map covered
        // exactly.
        blocks.moveBlockToHintPosition(1, map.getXMoved(), map.getYMoved());
        blocks.moveBlockToHintPosition(2, map.getXMoved(), map.getYMoved());
        assertTrue(blocks.coversExactly(map.getGrids()));
    }

    /**
     * A map on the given number of rows, with tiles starting at x 0 and y TOP.
     */
    private static Map map(LevelData ld, int rows) {
        Map map = new Map();
        map.setTileInfo(TILE, 0, TOP, 10, rows);
        map.loadData(ld.getMapGrid());
        return map;
    }

    /**
     * Blocks at their start places, on the same board geometry as map().
     */
    private LevelBlocks load(LevelData ld, int rows) {
        LevelBlocks blocks = new LevelBlocks(mApp);
        blocks.setTileInfo(TILE, 0, TOP, 10, rows);
        blocks.loadData(ld);
        blocks.moveBlocksToInitPositions();
        return blocks;
    }

    /**
     * Pixel at the centre of a column: column 2 gives 2*32+16 = 80.
     */
    private static float x(int column) {
        return column * TILE + TILE / 2f;
    }

    /**
     * Pixel at the centre of a row, below the top offset: row 0 gives 0+5+16 = 21.
     */
    private static float y(int row) {
        return row * TILE + TOP + TILE / 2f;
    }

    private static String str(Coordinate[] cs) {
        StringBuilder sb = new StringBuilder();
        for (Coordinate c : cs) {
            // Pairs are joined by single spaces, with none before the first.
            sb.append(sb.length() == 0 ? "" : " ").append(c.x).append(',').append(c.y);
        }
        return sb.toString();
    }
}
