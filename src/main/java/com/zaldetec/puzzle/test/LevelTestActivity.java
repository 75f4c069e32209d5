/*
 * Steps through the game's levels one at a time for testing: the view shows a level, Solve moves
 * its blocks to their hint positions, and Next loads the following level. The two buttons
 * alternate, Solve enabling Next and Next re-enabling Solve, so each level is solved before moving
 * on. mPackId and mLevelPosition track the current level and are advanced by nextData, which wraps
 * from the end of one pack to the start of the next.
 */
package com.zaldetec.puzzle.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaldetec.puzzle.BlockApp;
import com.zaldetec.puzzle.R;
import com.zaldetec.puzzle.data.LevelData;
import com.zaldetec.puzzle.data.LevelsConstants;

public class LevelTestActivity extends Activity implements View.OnClickListener{
    private static final int INIT_PACK_ID = LevelsConstants.PACK_ID_EXPERT;
    /**
     * Zero-based, so the label first shows level 200.
     */
    private static final int INIT_LEVEL_POSITION = 199;

    private BlockApp mApp;
    private LevelTestView mTestView;
    private Button mSolve, mNext;
    private TextView mLevelInfo;

    private int mPackId;
    private int mLevelPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.level_test);

        mApp = (BlockApp) getApplication();

        mTestView = (LevelTestView) findViewById(R.id.testView);
        mSolve = (Button) findViewById(R.id.testSolveBtn);
        mNext = (Button) findViewById(R.id.testNextBtn);
        mLevelInfo = (TextView) findViewById(R.id.testLevelInfo);

        mSolve.setOnClickListener(this);
        mNext.setOnClickListener(this);

        mPackId = INIT_PACK_ID;
        mLevelPosition = INIT_LEVEL_POSITION;

        // The view keeps this data and only builds the level once its size is known.
        mTestView.start(mApp.getLevelData(mPackId, mLevelPosition));
        mNext.setEnabled(false);
        
        mLevelInfo.setText(LevelsConstants.packIdToPackLabel(this, mPackId) + ": " + (mLevelPosition + 1));
    }
    
    @Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.testSolveBtn:
			mTestView.solve();
			mSolve.setEnabled(false);
			mNext.setEnabled(true);
			break;
			
		case R.id.testNextBtn:
			mTestView.next(nextData());
			mSolve.setEnabled(true);
			mNext.setEnabled(false);
			
			mLevelInfo.setText(LevelsConstants.packIdToPackLabel(this, mPackId) + ": " + (mLevelPosition + 1));
			break;
		}
	}
    
    /**
     * At the last position of a pack it moves to position 0 of the next pack, in the cycle
     * beginner, standard, difficult, expert and back to beginner; otherwise it adds one. A pack id
     * outside these four leaves the position unchanged at a pack's end, so the same level comes
     * back.
     */
    private LevelData nextData() {
    	int packCount = LevelsConstants.getTotalLevelNumberFromPack(mPackId);

        if(mLevelPosition == packCount - 1) {
            if(mPackId == LevelsConstants.PACK_ID_EXPERT) {
                mPackId = LevelsConstants.PACK_ID_BEGINNER;
                mLevelPosition = 0;

            } else {
                switch(mPackId) {
                case LevelsConstants.PACK_ID_BEGINNER:
                    mPackId = LevelsConstants.PACK_ID_STANDARD;
                    mLevelPosition = 0;
                    break;

                case LevelsConstants.PACK_ID_STANDARD:
                    mPackId = LevelsConstants.PACK_ID_DIFFICULT;
                    mLevelPosition = 0;
                    break;

                case LevelsConstants.PACK_ID_DIFFICULT:
                    mPackId = LevelsConstants.PACK_ID_EXPERT;
                    mLevelPosition = 0;
                    break;
                }
            }

        } else {
            mLevelPosition++;
        }

        return mApp.getLevelData(mPackId, mLevelPosition);
    }

}
