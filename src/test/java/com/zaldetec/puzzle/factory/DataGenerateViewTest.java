/*
 * Drives the level editor through taps and buttons, then reads the file it saved with the real
 * LevelDataPullParser. The test checks the map, block ids, cells, outlines and start positions.
 * tap turns tile coordinates into touch points on the editor view, and click presses views in
 * order. parse feeds a file on disk to the parser in place of a compiled resource.
 */
package com.zaldetec.puzzle.factory;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import com.zaldetec.puzzle.R;
import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.data.LevelDataPullParser;
import com.zaldetec.puzzle.elements.Coordinate;
import com.zaldetec.puzzle.elements.InitPositionCfg;

@RunWith(RobolectricTestRunner.class)
public class DataGenerateViewTest {
    private DataGenerateActivity mActivity;

    @Test
    public void tapsAndButtonsWriteALevelTheParserReadsBack() throws Exception {
        mActivity = Robolectric.buildActivity(DataGenerateActivity.class).setup().get();
        // Map of four tiles; (5,5) goes in, then out in remove mode.
        tap(1, 1, 2, 1, 3, 1, 3, 2, 5, 5);
        click(R.id.grid_add_mode);
        tap(5, 5);
        // Block 1 at row 2; (5,5) is off the map. Block 2 at row 2; (1,1) is in block 1.
        click(R.id.grid_add_mode, R.id.generating_stage, R.id.row_chooser, R.id.row_chooser);
        tap(1, 1, 2, 1, 5, 5);
        click(R.id.generating_stage, R.id.row_chooser, R.id.row_chooser);
        // Two row_chooser clicks take the start row from 0 to 2, as they did for block 1.
        assertEquals("Block 2: tap map tiles|Start row 2", text(R.id.stage_info) + "|" + text(R.id.row_info));
        tap(1, 1, 3, 1, 3, 2);
        // The last stage click saves the level and puts the file path after "Saved " in the stage
        // info.
        click(R.id.generating_stage);

        LevelData level = parse(text(R.id.stage_info).substring("Saved ".length()));
        String got = str(level.getMapGrid()) + "|" + Arrays.toString(level.getBlockIds());
        for (int i = 0; i < 2; i++) {
            // The saved outline of each block equals what calcPathGrids derives from its cells.
            assertEquals(str(TetrisBlocks.calcPathGrids(level.getBlockGrids()[i])), str(level.getBlockPaths()[i]));
            InitPositionCfg cfg = level.getBlocksInitPositionCfgs()[i];
            // Each block adds "r,c:cells" to the compared string.
            got += "|" + cfg.r + "," + cfg.c + ":" + str(level.getBlockGrids()[i]);
        }
        // Block 2 follows block 1 (2 wide) and a free column.
        assertEquals("1,1 2,1 3,1 3,2|[1, 2]|2,0:1,1 2,1|2,3:3,1 3,2", got);
    }

    @Test
    public void aBlockWhoseCellsMeetAtACornerIsNotFinished() throws Exception {
        mActivity = Robolectric.buildActivity(DataGenerateActivity.class).setup().get();
        // (1,1) and (2,2) go into the map and then both into block 1. The second stage click
        // refuses the block, because the two cells meet only at a corner.
        tap(1, 1, 2, 2);
        click(R.id.generating_stage);
        tap(1, 1, 2, 2);
        click(R.id.generating_stage);
        assertEquals("Block 1: its cells must join by their edges", text(R.id.stage_info));
        // Tapped right: (2, 2) leaves block 1 and makes block 2.
        click(R.id.grid_add_mode);
        tap(2, 2);
        // Leaving remove mode and finishing block 1 with only (1,1) lets the next tap make (2,2) a
        // block of its own.
        click(R.id.grid_add_mode, R.id.generating_stage);
        tap(2, 2);
        click(R.id.generating_stage);
        assertEquals("[1, 2]", Arrays.toString(parse(text(R.id.stage_info).substring("Saved ".length())).getBlockIds()));
    }

    /** The real parser gets the file through getResources().getXml(id); next() starts as the framework's. */
    private LevelData parse(String file) throws Exception {
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new FileReader(file));
        AttributeSet attrs = Xml.asAttributeSet(xpp);
        // A freshly set pull parser already sits at START_DOCUMENT, so its own first next() would
        // jump to the first tag. Answering the first call with START_DOCUMENT keeps the step
        // sequence the parser expects from a resource parser.
        boolean[] started = {false};
        XmlResourceParser xml = (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {XmlResourceParser.class}, (p, m, a) -> {
                    if (m.getName().equals("next") && !started[0]) {
                        started[0] = true;
                        return XmlPullParser.START_DOCUMENT;
                    }
                    // close is not a method of the pull parser, so it returns null. AttributeSet
                    // methods go to attrs and all others to xpp.
                    return m.getName().equals("close") ? null
                            : m.invoke(m.getDeclaringClass() == AttributeSet.class ? attrs : xpp, a);
                });
        Resources res = mActivity.getResources();
        // getXml ignores the id and returns the proxy, so the id 0 passed below is never looked
        // up.
        Resources fileRes = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                return xml;
            }
        };
        return LevelDataPullParser.parseXmlLevelsData(new ContextWrapper(mActivity) {
            @Override
            public Resources getResources() {
                return fileRes;
            }
        }, 0);
    }

    private void tap(int... xy) {
        DataGenerateView view = mActivity.findViewById(R.id.dataView);
        // The board is 10 tiles wide, and the leftover pixels are split to centre it. For example,
        // a 1085-pixel width gives a tile of 108 and x0 of 2; y0 does the same with the height
        // left over after whole tiles.
        int tile = view.getWidth() / 10, x0 = view.getWidth() % 10 / 2, y0 = view.getHeight() % tile / 2;
        for (int i = 0; i < xy.length; i += 2) {
            // Only ACTION_DOWN is sent, at the centre of the tile, and that alone places or
            // removes a tile.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    x0 + xy[i] * tile + tile / 2, y0 + xy[i + 1] * tile + tile / 2, 0));
        }
    }

    private void click(int... ids) {
        for (int id : ids) {
            mActivity.findViewById(id).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private static String str(Coordinate[] cs) {
        return Arrays.stream(cs).map(c -> c.x + "," + c.y).collect(Collectors.joining(" "));
    }
}
