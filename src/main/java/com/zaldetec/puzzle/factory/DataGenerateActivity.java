/*
 * Sets up a full-screen, untitled screen from the generate_data layout and passes its buttons and
 * text fields to the DataGenerateView.
 */
package com.zaldetec.puzzle.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaldetec.puzzle.R;

public class DataGenerateActivity extends Activity {

    private DataGenerateView mView;

    private Button mGeneratingStageButton;
    private Button mGridAddModeButton;

    private TextView mStageInfo;

    private Button mRowChooserButton;
    private TextView mRowInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features must be requested before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.generate_data);

        // These lookups only work after setContentView has inflated the layout; before it they
        // return null.
        mView = (DataGenerateView) findViewById(R.id.dataView);

        mGeneratingStageButton = (Button) findViewById(R.id.generating_stage);
        mGridAddModeButton = (Button) findViewById(R.id.grid_add_mode);

        mStageInfo = (TextView) findViewById(R.id.stage_info);

        mRowChooserButton = (Button) findViewById(R.id.row_chooser);
        mRowInfo = (TextView) findViewById(R.id.row_info);

        mView.setupViews(mGeneratingStageButton, mGridAddModeButton, mStageInfo, mRowChooserButton, mRowInfo);
    }

}
