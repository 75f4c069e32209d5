/*
 * Plays back a level's solution as an animation that does not respond to touch. Once both the
 * level data and the view size are known, startWatching builds the map and blocks and snapshots
 * the blocks' start and hint positions into two UserSolution objects. It then starts a
 * WorkingThread that slides each block from start to hint position in small per-frame steps and
 * requests redraws; onDraw paints the map, then the blocks. When the thread's loop ends it posts
 * the finish callback to the main thread. Only one thread is meant to run: each restart stops the
 * previous one first.
 */
package com.zaldetec.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.elements.Coordinate;
import com.zaldetec.puzzle.elements.LevelBlocks;
import com.zaldetec.puzzle.elements.Map;
import com.zaldetec.puzzle.util.ScreenUtil;
import com.zaldetec.puzzle.util.UserSolution;

import java.util.ArrayList;

public class TutorialView extends View {

    /**
     * Column count read from a resource in init; the row count and tile size are derived from it
     * in onSizeChanged.
     */
    private int mXTileCount;
    private Context mContext;
    private int mYTileCount;
    private int mTileSize;
    private int mXOffset;
    private int mYOffset;

    private Map mMap;
    private LevelBlocks mLevelBlocks;

    /**
     * Created in init, on the thread that builds the view, so posted callbacks run there.
     */
    private Handler mHandler;
    private WorkingThread mThread;

    private LevelData mCurrLevelData;
    private UserSolution mDestinationUs;
    private UserSolution mBeginningUs;
    private OnFinishWatchingListener mOnFinishWatchingListener;

    public TutorialView(Context context)
    {
        super(context);
        init(context);
    }

    public TutorialView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnFinishWatchingListener(OnFinishWatchingListener onFinishWatchingListener) {
        mOnFinishWatchingListener = onFinishWatchingListener;
    }

    /**
     * Data may arrive before layout. While mTileSize is still 0 the playback cannot be scaled, so
     * it is left for onSizeChanged to start.
     */
    public void startWatching(LevelData ld) {
        mCurrLevelData = ld;
        // 1)在onSizeChanged回调中的确可以知道blob的宽度和高度，以便计算得到blob的显示范围。
        // 2)但是从资源加载级别数据(startWatching(ld))完全可以独立于onSizeChanged完成，只要在计算blob显示范围时能够得到blob的宽度
        // 和高度就出就可以。但是从逻辑上看，启动游戏肯定就是在blob显示之后，所以onSizeChanged完成后，启动游戏便可。
        if(mTileSize != 0) {
            startWatching();
        }
    }

    /**
     * Restarts from the start positions using the snapshots already taken, without reloading the
     * level data.
     */
    public void watchAgain() {
        if(mThread != null) {
            mThread.stopThread();
        }
        mLevelBlocks.moveBlocksToInitPositions();
        mThread = new WorkingThread();
        mThread.start();
    }

    public void notifyDestoryed() {
        if(mThread != null) {
            mThread.stopThread();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tiles are square and fill the width; the leftover space is split evenly as margins.
        // Example: w=1080, h=1800, 8 columns gives tile 135, rows 1800/135=13, xOffset 0, yOffset
        // (1800-1755)/2=22.
        mTileSize = w / mXTileCount;
        mYTileCount = h / mTileSize;
        mXOffset = (w - (mTileSize * mXTileCount)) / 2;
        mYOffset = (h - (mTileSize * mYTileCount)) / 2;
        // 1)在onSizeChanged回调中的确可以知道blob的宽度和高度，以便计算得到blob的显示范围。
        // 2)但是从资源加载级别数据(startWatching(ld))完全可以独立于onSizeChanged完成，只要在计算blob显示范围时能够得到blob的宽度
        // 和高度就出就可以。但是从逻辑上看，启动游戏肯定就是在blob显示之后，所以onSizeChanged完成后，启动游戏便可。
        startWatching();
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes every touch and ignores it, so the playback cannot be disturbed.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mMap != null)
        {
            mMap.draw(canvas);
        }
        // 放在Map的下面，是为了保证LevelBlocks画在Map上面。
        if (mLevelBlocks != null) {
            mLevelBlocks.draw(canvas);
        }
    }

    private void startWatching()
    {
        // A new size restarts the playback; the old thread stops as in watchAgain.
        if(mThread != null) {
            mThread.stopThread();
        }
        // Map
        mMap = new Map();
        mMap.setTileInfo(mTileSize, mXOffset, mYOffset, mXTileCount, mYTileCount);
        mMap.loadData(mCurrLevelData.getMapGrid());
        // Blocks
        mLevelBlocks.setTileInfo(mTileSize, mXOffset, mYOffset, mXTileCount, mYTileCount);
        mLevelBlocks.loadData(mCurrLevelData);
        mLevelBlocks.moveBlocksToInitPositions();

        // The start positions are captured first; the worker thread uses them to find where each
        // block begins.
        mLevelBlocks.saveBlocksPositionsTo(mBeginningUs);

        // Moving the blocks to the hint positions and saving them yields the destination of each
        // block's move.
        mLevelBlocks.moveBlocksToHintsPosition(mMap.getXMoved(), mMap.getYMoved());
        mLevelBlocks.saveBlocksPositionsTo(mDestinationUs);
        // The blocks are put back at the start so the animation begins from there.
        mLevelBlocks.moveBlocksToInitPositions();
        // Start
        mThread = new WorkingThread();
        mThread.start();
    }

    private void init(Context context) {
        mContext = context;
        mHandler = new Handler();
        mXTileCount = context.getResources().getInteger(R.integer.xTileCount);
        mLevelBlocks = new LevelBlocks(context);
        mDestinationUs = new UserSolution();
        mBeginningUs = new UserSolution();
    }

    private class WorkingThread extends Thread {

        private static final int DURATION_PER_FRAME = 33;
        private static final float PIXELS_PER_FRAME_BASE = 4f;
        /**
         * Step length scales with screen density; at density 2 a block moves at most 8 pixels per
         * frame.
         */
        private final float pixelsPerFrame = PIXELS_PER_FRAME_BASE
                * ScreenUtil.getInstance().density();

        // 当前正在移动的block在destination中的index，用来作循环的判断依据
        // 如果currBlockIndex == destination.size(), 说明所有block都已经移动到位
        private int currBlockIndex = 0;
        /**
         * Written by the main thread through stopThread and read by this thread's loop, so it is
         * volatile.
         */
        private volatile boolean isStopped = false;

        private ArrayList<Integer> destIds;
        private ArrayList<Coordinate> destPositions;

        private ArrayList<Integer> beginIds;
        private ArrayList<Coordinate> beginPositions;

        // 每个block的移动被拆分成了多个Frame的移动，这里运算用来移动block的参数。
        // 这四个参数只用在两处：
        // 1）start开始移得时候，根据user solution and hints计算两frame之间block移动的速度（pixels/frame)
        // 2）移动每一个frame的时候，用来判断当前frame是做block的最后一frame移动。
        private float xPixelsPerFrame;
        private float yPixelsPerFrame;
        private int blockCurrFrameCount;
        private int blockTotalFrameCount;

        /**
         * Takes its lists from the two snapshots when constructed, so startWatching must fill them
         * before creating the thread.
         */
        public WorkingThread()
        {
            destIds = mDestinationUs.getBlockIds();
            destPositions = mDestinationUs.getBlocksPositions();

            beginIds = mBeginningUs.getBlockIds();
            beginPositions = mBeginningUs.getBlocksPositions();
        }

        @Override
        public void run()
        {
            long startTime, endTime;
            // Each pass moves one frame, then sleeps for the rest of 33 ms; if the work took 10 ms
            // it sleeps 23 ms, and if it took 33 ms or more it does not sleep.
            while (!isStopped) {
                startTime = System.currentTimeMillis();
                process();
                postInvalidate();
                endTime = System.currentTimeMillis();
                if (DURATION_PER_FRAME > endTime - startTime) {
                    try {
                        sleep(DURATION_PER_FRAME - (endTime - startTime));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posted whether the loop ended because every block arrived or because stopThread was
            // called.
            mHandler.post(new Runnable() {
                public void run() {
                    if(mOnFinishWatchingListener != null) {
                        mOnFinishWatchingListener.onFinishWatching();
                    }
                }
            });
        }

        private void process()
        {
            int destinationSize = destIds.size();
            // All blocks have reached their destinations; the loop ends on its next check.
            if (this.currBlockIndex == destinationSize) {
                this.isStopped = true;
                return;
            }
            // A total of 0 marks the start of a new block's move, where its speed and frame count
            // are computed once.
            if (this.blockTotalFrameCount == 0) {
                int currBlockId = destIds.get(this.currBlockIndex);
                int beginningIndex = 0;
                // Finds the same block's start position by id; if no id matches, index 0 is used.
                for (int i = 0; i < destinationSize; i ++) {
                    if (beginIds.get(i) == currBlockId) {
                        beginningIndex = i;
                        break;
                    }
                }

                Coordinate destination = destPositions.get(this.currBlockIndex);
                Coordinate beginning = beginPositions.get(beginningIndex);
                int xGridsToMove = destination.x - beginning.x;
                int yGridsToMove = destination.y - beginning.y;
                float xPixelsToMove = xGridsToMove * mTileSize;
                float yPixelsToMove = yGridsToMove * mTileSize;

                // 按每帧最多pixelsPerFrame像素，把一次block移动拆分成若干帧。
                float hypotenuse = (float) Math.sqrt(xPixelsToMove * xPixelsToMove + yPixelsToMove * yPixelsToMove);
                // Splits the straight-line distance into frames of at most pixelsPerFrame.
                // Example: dx 270, dy -135 gives about 301.9 px; at 8 px/frame, floor(37.7)+1 = 38
                // frames of about 7.1 and -3.55 px. The +1 keeps the divisor nonzero, so a block
                // with no distance to travel still takes one frame.
                this.blockTotalFrameCount = (int)Math.floor(hypotenuse / this.pixelsPerFrame) + 1;

                // 这里注意，xPixelsPerFrame和yPixelsPerFrame可能会为负数，表示向反方向移动。
                // 限定了步长。
                this.xPixelsPerFrame = xPixelsToMove / this.blockTotalFrameCount;
                this.yPixelsPerFrame = yPixelsToMove / this.blockTotalFrameCount;
            }

            mLevelBlocks.translate(
                    this.xPixelsPerFrame,
                    this.yPixelsPerFrame,
                    destIds.get(this.currBlockIndex)
            );

            // After the last frame the counters reset and the next destination block is taken;
            // blocks move one at a time, in destination order.
            this.blockCurrFrameCount++;
            if (this.blockCurrFrameCount == this.blockTotalFrameCount) {
                this.blockTotalFrameCount = 0;
                this.blockCurrFrameCount = 0;
                this.currBlockIndex++;
            }
        }

        private void stopThread()
        {
            isStopped = true;
        }
    }

    public interface OnFinishWatchingListener{
        void onFinishWatching();
    }
}
