/*
 * Main menu whose buttons open the level packs, tutorial, settings, a share chooser, or a market
 * page for another app, each click playing a short sound. onCreate increments the prompt play
 * counter and, until rating was notified, the rate play counter, then picks which of two apps the
 * prompt button promotes from the prompt counter. onResume applies the theme resources, labels the
 * prompt button, and shows at most one of the rate or prompt dialogs, persisting that dialog's
 * flag when it is shown. Market links in the dialogs and in the prompt button fall back to a toast
 * when starting the activity throws. The click-sound pool uses the same delayed-release scheme as
 * the levels screen.
 */
package com.zaldetec.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldetec.puzzle.util.PromptAppUtil;
import com.zaldetec.puzzle.util.RateNotifUtil;
import com.zaldetec.puzzle.util.SettingsUtil;
import com.zaldetec.puzzle.util.SoundPoolUtil;
import com.tracking.analytics.AnalyticsAgent;
import com.overlay.OverlayManager;

public class MainMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Dialog ids passed to showDialog in onResume and switched on in onCreateDialog.
	 */
	private static final int RATE_MARKET_ID = 1;
	private static final int PROMPT_JEWELS_POP_ID = 2;
	private static final long RELEASE_SOUND_POOL_DELAY = 1000;

	private ImageView mGameLogo;
	private ImageView mPromptAppIndicator;
	private Button mStart;
	private Button mSettings;
	private Button mShare;
	private Button mTutorials;
	private Button mPromptApp;
	private View mRoot;

	private SoundPoolUtil spUtil;
	private Handler spHandler;
	private Runnable spRunnable;

	private static final String MARKET_SEARCH_JEWELS_POP_APP = "";
	private static final String MARKET_SEARCH_TANGRAM_HD_APP = "";
	private static final String MARKET_SEARCH_BLOCKS_APP = "market://details?id=com.zaldetec.puzzle";
	/**
	 * True when the prompt button shows and opens the first promoted app, false for the second.
	 */
	private boolean mIsButtonPromptJewelsPop;

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

	private void addMoreGamesBar() {
		OverlayManager.startLoading(this, 377, 5, "  更多精品游戏  ", 1, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first shows the overlay install dialog, then still passes the key to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			OverlayManager.showInstallDialog(this, null);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full screen, no title bar, volume keys control the music stream.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must be requested before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.main_menu);
		
		AnalyticsAgent.onError(this);
		
		addMoreGamesBar();
		
		mRoot = findViewById(R.id.root);
		mGameLogo = (ImageView) findViewById(R.id.gameLogo);
		mStart = (Button) findViewById(R.id.start);
		mTutorials = (Button) findViewById(R.id.tutorial);
		mSettings = (Button) findViewById(R.id.settings);
		mShare = (Button) findViewById(R.id.share);
		mPromptApp = (Button) findViewById(R.id.prompt_app);
		mPromptAppIndicator = (ImageView) findViewById(R.id.prompt_app_indicator);

		mStart.setOnClickListener(this);
		mSettings.setOnClickListener(this);
		mTutorials.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mPromptApp.setOnClickListener(this);

		spHandler = new Handler();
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
	
		
		// Increase the game play count.
		PromptAppUtil.getInstance(getApplicationContext()).increaseGamePlayCountForPrompt();
		
		// Read after the increment above, so the first launch sees the updated count.
		int promptGamePlayCount = PromptAppUtil.getInstance(this).getGamePlayCountForPrompt();
		// Counts 1 to 3 give true; after that even counts give false and odd ones give true, so 4
		// gives false and 5 gives true.
		if (promptGamePlayCount > 3) {
			if (promptGamePlayCount % 2 != 1) {
				mIsButtonPromptJewelsPop = false;
			} else {
				mIsButtonPromptJewelsPop = true;
			}
		} else {
			mIsButtonPromptJewelsPop = true;
		}
		
		// The rate play count stops growing once the rate notice has been persisted.
		if (!RateNotifUtil.getInstance(getApplicationContext()).isRateNotified()) {
			// Increase the game play count.
			RateNotifUtil.getInstance(getApplicationContext()).increaseGamePlayCount();			
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		initSoundPool();
	}

	@Override
	protected void onResume() {
		// Theme resources are reapplied on each resume so changes made in settings show on return.
		mRoot.setBackgroundResource(SettingsUtil.getInstance().getMainBgRes());
		mGameLogo.setImageResource(SettingsUtil.getInstance().getGameLogoRes());			

		mStart.setBackgroundResource(R.drawable.button_bg_blue);
		mSettings.setBackgroundResource(R.drawable.button_bg_blue);
		mTutorials.setBackgroundResource(R.drawable.button_bg_blue);
		mShare.setBackgroundResource(R.drawable.button_bg_blue);
		mPromptApp.setBackgroundResource(R.drawable.button_bg_blue);

		super.onResume();
		
		AnalyticsAgent.onResume(this);
		// Label and indicator icon follow the choice made in onCreate, matching the URI that
		// onClick opens.
		if (mIsButtonPromptJewelsPop) {
			mPromptApp.setText(R.string.jewels_pop_short_name);

			Drawable jewelsPopDrawable = getResources().getDrawable(R.drawable.prompt_jewels_pop);
			mPromptAppIndicator.setImageDrawable(jewelsPopDrawable);
		} else {
			mPromptApp.setText(R.string.tangram_hd);

			Drawable tangramHdDrawable = getResources().getDrawable(R.drawable.prompt_tangram_hd);
			mPromptAppIndicator.setImageDrawable(tangramHdDrawable);
		}

		// The rate dialog takes precedence; the prompt dialog is considered only when the rate
		// dialog is not shown.
		if (!RateNotifUtil.getInstance(getApplicationContext()).isRateNotified()
				&& RateNotifUtil.getInstance(getApplicationContext()).isShowRateDialog()) {
			showDialog(RATE_MARKET_ID);				// Show the rate notification dialog box.
			RateNotifUtil.getInstance(getApplicationContext()).persistRateNotified();	// Persist the rate notified flag.
		} else if (!PromptAppUtil.getInstance(this).isAppPrompted()
				&& PromptAppUtil.getInstance(this).isShowPromptDialog()) {
			// The prompted flag is saved before the dialog opens, so this branch's check fails on
			// later resumes once the flag is read back.
			PromptAppUtil.getInstance(this).persistAppPrompted();
			showDialog(PROMPT_JEWELS_POP_ID);
		}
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
			case R.id.start: {
				Intent toStart = new Intent();
				toStart.setClass(this, LevelPacksActivity.class);
				startActivity(toStart);
				break;
			}
			case R.id.tutorial: {
				Intent tutorial = new Intent();
				tutorial.setClass(this, TutorialActivity.class);
				startActivity(tutorial);
				break;
			}
			case R.id.settings: {
				Intent toSettings = new Intent();
				toSettings.setClass(this, SettingsActivity.class);
				startActivity(toSettings);
				break;
			}
			case R.id.share: {
				Intent share = new Intent();
				// Plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app on
				// each share.
				share.setAction(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_extra_subject));
				share.putExtra(Intent.EXTRA_TEXT, "我在玩一款很好玩的游戏，推荐您下载下来玩，免费下载地址：http://www.wandoujia.com/apps/com.zaldetec.puzzle");
				startActivity(Intent.createChooser(share, getString(R.string.share_apps_chooser_title)));
				break;
			}
			case R.id.prompt_app:
				// startActivity throws when no installed activity handles the URI; the catch turns
				// that into a toast instead of a crash.
				try {
					if (mIsButtonPromptJewelsPop) {
						Intent toJewelsPop = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_SEARCH_JEWELS_POP_APP));
						startActivity(toJewelsPop);
					} else {
						Intent toTangramHD = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_SEARCH_TANGRAM_HD_APP));
						startActivity(toTangramHD);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.launch_market_fail, Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * Built once per ID, as onResume asks for each at most once. The positive button opens the
	 * market page; when nothing handles the URI, the same toast as the prompt button shows.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Declared final so the positive-button listener below can capture the URI chosen by the
		// switch.
		final String uri;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.dialog_icon);
		switch (id) {
			case RATE_MARKET_ID:
				uri = MARKET_SEARCH_BLOCKS_APP;
				builder.setTitle(R.string.rate_market_title);
				builder.setMessage(R.string.rate_market_msg);
				break;
			case PROMPT_JEWELS_POP_ID:
				uri = MARKET_SEARCH_JEWELS_POP_APP;
				builder.setTitle(R.string.jewels_pop_short_name);
				builder.setMessage(R.string.prompt_jewels_pop_msg);
				break;
			// Any other id yields no dialog.
			default:
				return null;
		}
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				playSoundEffect();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.launch_market_fail, Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				playSoundEffect();
			}
		});
		return builder.create();
	}

	private void initSoundPool() {
		// Cancels any pending delayed release so the pool kept from the last onStop is reused.
		spHandler.removeCallbacks(spRunnable);

		if (spUtil == null) {
			spUtil = new SoundPoolUtil(this);
			spUtil.addSound(R.raw.button_common);
		}
	}

	private void releaseSoundPool() {
		// A finishing activity frees the pool at once; otherwise freeing waits one second so a
		// quick return keeps it.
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
		// No sound while the pool is released or when sound effects are turned off in settings.
		if (settings.isSoundEffectOn() && spUtil != null) {
			spUtil.playSound(R.raw.button_common);
		}
	}
}
