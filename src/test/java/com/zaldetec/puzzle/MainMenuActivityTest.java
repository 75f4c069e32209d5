package com.zaldetec.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void startsIntoTheMainMenu() {
        MainMenuActivity activity = Robolectric.setupActivity(MainMenuActivity.class);
        assertNotNull(((ImageView) activity.findViewById(R.id.gameLogo)).getDrawable());
        assertEquals("Start", ((Button) activity.findViewById(R.id.start)).getText().toString());
    }
}
