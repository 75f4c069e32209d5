/*
 * Shows one pack's levels as a paged grid of at most 25 cells. The player can page with the
 * arrows, open an unlocked level, or jump straight to the quick-start level. onCreate reads the
 * pack id from the launching intent and works out the page count and the starting page from the
 * run of solved levels. The inner adapter reads mPageIndex, mPageCount and mPackLevelCount
 * directly, so a page change only needs notifyDataSetChanged. Each onResume rereads progress and
 * empties the adapter's solution cache. A click-sound pool is built in onStart and freed in
 * onStop, either at once when finishing or after a one-second delay that the next onStart cancels.
 */
package com.zaldetec.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.puzzle.data.LevelsConstants;
import com.zaldetec.puzzle.util.QuickStartUtil;
import com.zaldetec.puzzle.util.SettingsUtil;
import com.zaldetec.puzzle.util.SoundPoolUtil;
import com.zaldetec.puzzle.util.UserSolution;
import com.zaldetec.puzzle.util.UserSolutionUtil;
import com.overlay.OverlayManager;

import java.util.HashMap;

public class LevelsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Milliseconds releaseSoundPool waits before freeing the pool when the activity stops without
	 * finishing.
	 */
	private static final long RELEASE_SOUND_POOL_DELAY = 1000;
	/**
	 * Cells per page, and also the stride getItemId uses to turn a cell position into a level
	 * position.
	 */
	private static final int MAX_COUNT_PER_PAGE = 25;

	private LayoutInflater mInflater;
	private UserSolutionUtil mUsUtil;
	private SoundPoolUtil spUtil;
	private Handler spHandler;
	private Runnable spRunnable;

	private int mPackLevelCount;

	private View mRoot;
	private TextView mSolvedPrgsTxt;
	private TextView mPackLabelTxt;
	private ImageView mLeftArrow, mRightArrow;
	private Button mStartLastWorkedLevel;
	private GridView mLevelsGrid;
	private LevelsAdapter mAdapter;

	private int mCurrentPackId;
	private int mPageCount;
	/**
	 * Zero-based page shown by the grid; getCount and getItemId read it on every redraw, so it
	 * must be set before notifyDataSetChanged.
	 */
	private int mPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full screen, no title bar, volume keys control the music stream.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.pack_levels);

		onAddBar();
				
		mInflater = LayoutInflater.from(getApplicationContext());
		mUsUtil = UserSolutionUtil.getInstance(getApplicationContext());
		// The pack id falls back to 0 when the intent carries no such extra.
		mCurrentPackId = getIntent().getIntExtra("blocks_levels_pack_id", 0);

		// Find the views.
		mRoot = findViewById(R.id.root);
		mPackLabelTxt = (TextView) findViewById(R.id.packLabel);
		mSolvedPrgsTxt = (TextView) findViewById(R.id.solvedPrgsInfo);

		mLeftArrow = (ImageView) findViewById(R.id.leftArrow);
		mRightArrow = (ImageView) findViewById(R.id.rightArrow);
		mLevelsGrid = (GridView) findViewById(R.id.levelsGrid);
		mStartLastWorkedLevel = (Button) findViewById(R.id.startLastWorkedLevel);

		mLeftArrow.setOnClickListener(this);
		mRightArrow.setOnClickListener(this);
		mStartLastWorkedLevel.setOnClickListener(this);

		// Set the button background.
		Drawable btnBg = getResources().getDrawable(R.drawable.button_bg_blue);
		mStartLastWorkedLevel.setBackgroundDrawable(btnBg);

		// Create the adapter.
		mAdapter = new LevelsAdapter();
		mLevelsGrid.setAdapter(mAdapter);
		mLevelsGrid.setOnItemClickListener(this);

		// Get the total level count.
		mPackLevelCount = LevelsConstants.getTotalLevelNumberFromPack(mCurrentPackId);

		// Get the page count and the current page index
		mPageCount = mPackLevelCount / MAX_COUNT_PER_PAGE;
		// Ceiling division: 60 levels give 60/25 = 2 with remainder 10, so 3 pages.
		if (mPackLevelCount % MAX_COUNT_PER_PAGE > 0) {
			mPageCount++;
		}

		// Counts solved levels from the first one up to the first unsolved one, so a gap stops the
		// count and the grid opens on the page holding that first unsolved level.
		int consistentSolvedLevelCount = 0;
		for (int i = 0; i < mPackLevelCount; i++) {
			if (mUsUtil.isLevelSolved(mCurrentPackId, i)) {
				consistentSolvedLevelCount++;
			} else {
				break;
			}
		}

		// For example, 27 leading solved levels give 27/25 = 1, the second page; a fully solved
		// 50-level pack gives 2, which is clamped to the last index 1.
		mPageIndex = consistentSolvedLevelCount / MAX_COUNT_PER_PAGE;
		if (mPageIndex >= mPageCount) {
			mPageIndex = mPageCount - 1;
		}

		if (mPageIndex == 0) {
			mLeftArrow.setEnabled(false);
		}
		if (mPageIndex == (mPageCount - 1)) {
			mRightArrow.setEnabled(false);
		}

		spHandler = new Handler();
		// Posted by releaseSoundPool and cancelled by initSoundPool; nulling the field makes the
		// next initSoundPool build a fresh pool.
		spRunnable = new Runnable() {

			@Override
			public void run() {
				// Release the SoundPool
				if (spUtil != null) {
					spUtil.release();
					spUtil = null;
				}
			}
		};
	}

	private void onAddBar() {
		OverlayManager.addBar(this, 3, "  更多精品游戏  ", 1);
	}

	@Override
	protected void onStart() {
		super.onStart();

		initSoundPool();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refresh the background.
		mRoot.setBackgroundResource(SettingsUtil.getInstance().getMainBgRes());

		// Do the refresh job.
		refresh();
	}

	@Override
	public void onStop() {
		super.onStop();

		releaseSoundPool();
	}

	@Override
	public void onClick(View v) {
		playSoundEffect();
		switch (v.getId()) {
			case R.id.leftArrow: {
				// Each arrow is disabled at its end of the range, so these clicks keep the index
				// within 0 to mPageCount - 1.
				mPageIndex--;
				onPageIndexChanged();
				break;
			}
			case R.id.rightArrow: {
				mPageIndex++;
				onPageIndexChanged();
				break;
			}
			case R.id.startLastWorkedLevel: {
				// Same quick-start position that fillupSimpleViews shows on the button label.
				int lvlPosition = QuickStartUtil.getInstance(getApplicationContext()).getQuickStartLevelPosition(mCurrentPackId);
				startGameActivity(lvlPosition);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		playSoundEffect();
		// The item id is the absolute level position built by getItemId, not the cell position on
		// this page.
		int lvlPosition = (int) parent.getItemIdAtPosition(position);
		if (UserSolutionUtil.getInstance(getApplicationContext()).isLevelLocked(mCurrentPackId, lvlPosition)) {
			Toast.makeText(getApplicationContext(), R.string.level_locked, Toast.LENGTH_SHORT).show();
		} else {
			startGameActivity(lvlPosition);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The game screen receives the pack id and the zero-based level position through these two
	 * extras.
	 */
	private void startGameActivity(int lvlPosition) {
		Intent gameActivity = new Intent(this, GameActivity.class);
		gameActivity.putExtra("blocks_levels_pack_id", mCurrentPackId);
		gameActivity.putExtra("blocks_position_in_pack_levels", lvlPosition);
		startActivity(gameActivity);
	}

	/**
	 * Both arrows are set each time because a move can leave either end; the adapter then redraws
	 * the grid for the new page.
	 */
	private void onPageIndexChanged() {
		if (mPageIndex == 0) {
			mLeftArrow.setEnabled(false);
			mRightArrow.setEnabled(true);
		} else if (mPageIndex == (mPageCount - 1)) {
			mLeftArrow.setEnabled(true);
			mRightArrow.setEnabled(false);
		} else {
			mLeftArrow.setEnabled(true);
			mRightArrow.setEnabled(true);
		}

		mAdapter.notifyDataSetChanged();
	}

	private void refresh() {
		fillupSimpleViews();

		// The cache is emptied so that times recorded since the last resume, for example in a game
		// just played, are read again.
		mAdapter.clearCache();
		mAdapter.notifyDataSetChanged();
	}

	private void fillupSimpleViews() {
		int solvedLevels = mUsUtil.getSolvedLevelNumberFromPack(mCurrentPackId);

		StringBuilder sb = new StringBuilder();
		// Builds text such as "12/60", with solved levels over total levels in the pack.
		sb.append(solvedLevels).append("/").append(mPackLevelCount);
		String solvedPrgs = sb.toString();

		// Fillup simple views.
		mPackLabelTxt.setText(LevelsConstants.packIdToPackLabel(getApplicationContext(), mCurrentPackId));
		mSolvedPrgsTxt.setText(solvedPrgs);

		int lvlPosition = QuickStartUtil.getInstance(getApplicationContext()).getQuickStartLevelPosition(mCurrentPackId);
		// The stored position is zero-based, so it is shown plus one.
		String lastWorkedLevel = String.format(getResources().getString(R.string.start_level_number), (lvlPosition + 1));
		mStartLastWorkedLevel.setText(lastWorkedLevel);
	}

	private void initSoundPool() {
		// Cancels any delayed release still pending, so a pool kept alive since the last onStop is
		// reused instead of rebuilt.
		spHandler.removeCallbacks(spRunnable);

		if (spUtil == null) {
			spUtil = new SoundPoolUtil(this);
			spUtil.addSound(R.raw.button_common);
		}
	}

	private void releaseSoundPool() {
		// A finishing activity frees the pool at once; otherwise the delay lets a quick return,
		// within one second, keep it.
		if (isFinishing()) {
			if (spUtil != null) {
				spUtil.release();
				spUtil = null;
			}
		} else {
			spHandler.postDelayed(spRunnable, RELEASE_SOUND_POOL_DELAY);
		}
	}

	private void playSoundEffect() {
		SettingsUtil settings = SettingsUtil.getInstance();
		// spUtil is null between a release and the next onStart, and the sound is skipped then.
		if (settings.isSoundEffectOn() && spUtil != null) {
			spUtil.playSound(R.raw.button_common);
		}
	}

	/**
	 * For example, 125 seconds gives "02:05"; minutes are not wrapped into hours, so 3725 gives
	 * "62:05".
	 */
	static String formatTime(int seconds) {
		int mins = seconds / 60;
		int left = seconds % 60;
		return String.format("%02d:%02d", mins, left);
	}

	private class LevelsAdapter extends BaseAdapter {

		/*
		 * state icons for level grid item
		 */
		private Drawable mLocked;
		private Drawable mSolved;

		/**
		 * Level position to saved solution, filled lazily by getView only in challenge mode and
		 * emptied by clearCache on each resume.
		 */
		private HashMap<Integer, UserSolution> usCache;

		private LevelsAdapter() {
			Resources res = getResources();

			// Prepare the state icons for GridView Item.
			mLocked = res.getDrawable(R.drawable.mini_level_locked_icon);
			mSolved = res.getDrawable(R.drawable.mini_level_solved_icon);

			usCache = new HashMap<Integer, UserSolution>(512);
		}

		@Override
		public int getCount() {
			// Every page before the last is full; the last holds the remainder, so 60 levels on
			// page index 2 give 60 - 25*2 = 10.
			if (mPageIndex < (mPageCount - 1)) {
				return MAX_COUNT_PER_PAGE;
			}

			if (mPageIndex == (mPageCount - 1)) {
				int partPagesItemCount = MAX_COUNT_PER_PAGE * (mPageCount - 1);
				return mPackLevelCount - partPagesItemCount;
			}

			// Code should never run here.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// For example, page index 1 and cell 3 give 1*25 + 3 = 28.
			return mPageIndex * MAX_COUNT_PER_PAGE + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewWrapper holder = null;

			// Recycled views carry their ViewWrapper as the tag, so child lookups happen once per
			// inflated cell.
			if (v == null) {
				v = mInflater.inflate(R.layout.level_grid_item, null);
				holder = new ViewWrapper(v);
				v.setTag(holder);
			} else {
				holder = (ViewWrapper) v.getTag();
			}

			ImageView levelState = holder.getLevelStateImage();
			TextView timeTaken = holder.getTimeTakenInfo();
			TextView levelNumber = holder.getLevelNumber();

			int lvlPosition = (int) getItemId(position);
			// Locked cells show the lock icon, solved cells the solved icon, and other cells no
			// icon; only solved cells can show a time.
			if (mUsUtil.isLevelLocked(mCurrentPackId, lvlPosition)) {
				levelState.setImageDrawable(mLocked);
				timeTaken.setText("");
			} else {
				if (mUsUtil.isLevelSolved(mCurrentPackId, lvlPosition)) {
					levelState.setImageDrawable(mSolved);

					SettingsUtil settings = SettingsUtil.getInstance();
					if (settings.isChallengeOptionOn()) {
						// The solution is fetched once per level and then served from the cache
						// until the next resume.
						UserSolution us = usCache.get(lvlPosition);
						if (us == null) {
							us = mUsUtil.getUserSolution(mCurrentPackId, lvlPosition);
							usCache.put(lvlPosition, us);
						}

						// A stored time of 0 shows a blank instead of "00:00".
						if (us.getTimeTaken() == 0) {
							timeTaken.setText("");
						} else {
							timeTaken.setText(formatTime(us.getTimeTaken()));
						}
					} else {
						timeTaken.setText("");
					}
				} else {
					levelState.setImageDrawable(null);
					timeTaken.setText("");
				}
			}

			// Level numbers are shown one-based.
			levelNumber.setText(String.valueOf(lvlPosition + 1));

			return v;
		}

		public void clearCache() {
			usCache.clear();
		}

	}	

	/**
	 * Cell holder kept as the view tag; each child view is found on first access and then kept.
	 */
	private class ViewWrapper {
		private View mRoot;
		private ImageView mLevelStateImage;
		private TextView mTimeTakenInfo;
		private TextView mLevelNumber;

		private ViewWrapper(View root) {
			mRoot = root;
		}

		private ImageView getLevelStateImage() {
			if (mLevelStateImage == null) {
				mLevelStateImage = (ImageView) mRoot.findViewById(R.id.levelStateImage);
			}
			return mLevelStateImage;
		}

		private TextView getTimeTakenInfo() {
			if (mTimeTakenInfo == null) {
				mTimeTakenInfo = (TextView) mRoot.findViewById(R.id.timeTakenInfo);
			}
			return mTimeTakenInfo;
		}

		private TextView getLevelNumber() {
			if (mLevelNumber == null) {
				mLevelNumber = (TextView) mRoot.findViewById(R.id.levelNumber);
			}
			return mLevelNumber;
		}
	}

}
