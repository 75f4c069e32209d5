/*
 * Caches the display metrics of a context in a single shared instance and exposes its density.
 */
package com.zaldetec.puzzle.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    @SuppressWarnings("unused")
    private static final String TAG = "ScreenUtil";
    
    private DisplayMetrics dm;
    private Context context;
    private static ScreenUtil instance;
    
    private ScreenUtil() {
    }
    
    public static ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        
        return instance;
    }
    
    public void init(Context context) {
        this.context = context;
        dm = context.getResources().getDisplayMetrics();
    }
    
    /**
     * Reads the metrics saved by init, so init must run before the first call.
     */
    public float density() {
        return dm.density;
    }

}
