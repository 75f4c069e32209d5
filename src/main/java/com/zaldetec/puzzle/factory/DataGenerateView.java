package com.zaldetec.puzzle.factory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.zaldetec.puzzle.R;
import com.zaldetec.puzzle.elements.Coordinate;

/**
 * Developer's level editor. In the map stage a tap on a tile adds it to the map (or, in remove
 * mode, removes it); in the block stage a tap on a map tile adds it to the current block (or
 * removes it). The stage button goes map -> block 1 -> block 2 ... and, once the blocks cover the
 * map, writes the level in LevelDataPullParser's format to the files folder and the log.
 * Cells are kept as tapped, in tiles of this view. A block starts at the row picked with the row
 * chooser and at column c = the sum of (width + 1) of the earlier blocks with the same row, so
 * blocks sharing a row keep one free column between them.
 */
public class DataGenerateView extends View {
    private static final String TAG = "DataGenerateView";

    private static final int STAGE_MAP = 0, STAGE_BLOCKS = 1, STAGE_DONE = 2;

    private static final int[] BLOCK_COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA,
            Color.CYAN, Color.YELLOW, 0xFFFF8800, 0xFF8800FF};

    private final int mXTileCount;
    private int mYTileCount;
    private int mXOffset, mYOffset;
    private int mTileSize;

    private final List<Point> mMap = new ArrayList<>();
    // The last block is the current one; mRows holds each block's start row.
    private final List<List<Point>> mBlocks = new ArrayList<>();
    private final List<Integer> mRows = new ArrayList<>();
    private int mStage = STAGE_MAP;
    private boolean mRemoveMode;

    private final Paint mPaint = new Paint();
    private TextView mStageInfo, mRowInfo;

    public DataGenerateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mXTileCount = context.getResources().getInteger(R.integer.xTileCount);
    }

    public void setupViews(Button stageButton, final Button gridAddModeButton, TextView stageInfo,
            Button rowChooserButton, TextView rowInfo) {
        mStageInfo = stageInfo;
        mRowInfo = rowInfo;

        stageButton.setOnClickListener(v -> nextStage());
        gridAddModeButton.setOnClickListener(v -> {
            mRemoveMode = !mRemoveMode;
            gridAddModeButton.setText(mRemoveMode ? R.string.generate_remove_mode : R.string.grid_add_mode);
        });
        rowChooserButton.setOnClickListener(v -> {
            if (mStage == STAGE_BLOCKS && mYTileCount > 0) {
                int last = mRows.size() - 1;
                mRows.set(last, (mRows.get(last) + 1) % mYTileCount);
                showInfo();
            }
        });
        showInfo();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // As LevelTestView: width gives the tile size, height the row count, leftovers centre.
        mTileSize = w / mXTileCount;
        mYTileCount = mTileSize == 0 ? 0 : h / mTileSize;
        mXOffset = (w - mTileSize * mXTileCount) / 2;
        mYOffset = (h - mTileSize * mYTileCount) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || mTileSize == 0 || mStage == STAGE_DONE) {
            return true;
        }
        int x = (int) Math.floor((event.getX() - mXOffset) / mTileSize);
        int y = (int) Math.floor((event.getY() - mYOffset) / mTileSize);
        if (x < 0 || y < 0 || x >= mXTileCount || y >= mYTileCount) {
            return true;
        }
        Point p = new Point(x, y);
        List<Point> cells = mStage == STAGE_MAP ? mMap : mBlocks.get(mBlocks.size() - 1);
        if (mRemoveMode) {
            cells.remove(p);
        } else if (mStage == STAGE_MAP ? !mMap.contains(p) : mMap.contains(p) && !inBlocks(p)) {
            cells.add(p);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.LTGRAY);
        for (Point p : mMap) {
            drawTile(canvas, p.x, p.y);
        }
        for (int i = 0; i < mBlocks.size(); i++) {
            mPaint.setColor(BLOCK_COLORS[i % BLOCK_COLORS.length]);
            for (Point p : mBlocks.get(i)) {
                drawTile(canvas, p.x, p.y);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        for (int x = 0; x < mXTileCount; x++) {
            for (int y = 0; y < mYTileCount; y++) {
                drawTile(canvas, x, y);
            }
        }
    }

    private void drawTile(Canvas canvas, int x, int y) {
        int left = x * mTileSize + mXOffset;
        int top = y * mTileSize + mYOffset;
        canvas.drawRect(left, top, left + mTileSize, top + mTileSize, mPaint);
    }

    private boolean inBlocks(Point p) {
        for (List<Point> block : mBlocks) {
            if (block.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty map or current block keeps the stage as it is; so does a block whose cells are not
     * one piece joined by their edges, which the stage info then says.
     */
    private void nextStage() {
        if (mStage == STAGE_MAP && !mMap.isEmpty()) {
            mStage = STAGE_BLOCKS;
            startBlock();
        } else if (mStage == STAGE_BLOCKS && !mBlocks.get(mBlocks.size() - 1).isEmpty()) {
            if (!isOnePiece(mBlocks.get(mBlocks.size() - 1))) {
                mStageInfo.setText(getContext().getString(R.string.generate_block_not_one_piece, mBlocks.size()));
                return;
            }
            // Blocks hold only map cells, none twice, so equal counts mean the map is covered.
            int covered = 0;
            for (List<Point> block : mBlocks) {
                covered += block.size();
            }
            if (covered == mMap.size()) {
                mStage = STAGE_DONE;
                write();
            } else {
                startBlock();
            }
        }
        showInfo();
    }

    private static boolean isOnePiece(List<Point> cells) {
        List<Point> reached = new ArrayList<>();
        reached.add(cells.get(0));
        for (int i = 0; i < reached.size(); i++) {
            Point p = reached.get(i);
            for (Point cell : cells) {
                if (Math.abs(cell.x - p.x) + Math.abs(cell.y - p.y) == 1 && !reached.contains(cell)) {
                    reached.add(cell);
                }
            }
        }
        return reached.size() == cells.size();
    }

    private void startBlock() {
        mBlocks.add(new ArrayList<Point>());
        mRows.add(0);
    }

    private void showInfo() {
        if (mStage == STAGE_MAP) {
            mStageInfo.setText(R.string.generate_map_stage);
        } else if (mStage == STAGE_BLOCKS) {
            mStageInfo.setText(getContext().getString(R.string.generate_block_stage, mBlocks.size()));
        }
        mRowInfo.setText(mStage != STAGE_BLOCKS ? ""
                : getContext().getString(R.string.generate_row, mRows.get(mRows.size() - 1)));
    }

    private void write() {
        StringBuilder xml = new StringBuilder("<level blockNum=\"" + mBlocks.size() + "\">\n<map>");
        appendPoints(xml, "grid", toCoordinates(mMap));
        xml.append("</map>\n");
        for (int i = 0; i < mBlocks.size(); i++) {
            Coordinate[] grids = toCoordinates(mBlocks.get(i));
            int r = mRows.get(i), c = 0;
            for (int j = 0; j < i; j++) {
                if (mRows.get(j) == r) {
                    c += Coordinate.calcWidth(toCoordinates(mBlocks.get(j))) + 1;
                }
            }
            xml.append("<block id=\"").append(i + 1).append("\" r=\"").append(r)
                    .append("\" c=\"").append(c).append("\">");
            appendPoints(xml, "path", TetrisBlocks.calcPathGrids(grids));
            appendPoints(xml, "grid", grids);
            xml.append("</block>\n");
        }
        xml.append("</level>\n");
        Log.i(TAG, xml.toString());

        File file = new File(getContext().getFilesDir(), "level_" + System.currentTimeMillis() + ".xml");
        try (FileWriter out = new FileWriter(file)) {
            out.write(xml.toString());
            mStageInfo.setText(getContext().getString(R.string.generate_saved, file.getAbsolutePath()));
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
            mStageInfo.setText(R.string.generate_save_failed);
        }
    }

    private static void appendPoints(StringBuilder xml, String tag, Coordinate[] points) {
        xml.append('<').append(tag).append(" ptNum=\"").append(points.length).append("\">");
        for (Coordinate p : points) {
            xml.append("<pt x=\"").append(p.x).append("\" y=\"").append(p.y).append("\"/>");
        }
        xml.append("</").append(tag).append('>');
    }

    private static Coordinate[] toCoordinates(List<Point> cells) {
        Coordinate[] coordinates = new Coordinate[cells.size()];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = new Coordinate(cells.get(i).x, cells.get(i).y);
        }
        return coordinates;
    }
}
