package com.zaldetec.puzzle;

import android.app.Activity;

/** Compile shell; filled by its issue. */
public class LevelPacksActivity extends Activity {
}
