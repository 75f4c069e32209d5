package com.zaldetec.puzzle.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** Compile shell; filled by issue 6. */
public class DataGenerateView extends View {
    public DataGenerateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViews(Button stageButton, Button gridAddModeButton, TextView stageInfo,
            Button rowChooserButton, TextView rowInfo) {
    }
}
