/*
 * Stand-in for the outside SDK class com.sdk.common.ResourceLookup, which is not served by any
 * registry: a working replacement that resolves resource ids by name in the app's own package
 * with Resources.getIdentifier. Only the members this project calls are here.
 */
package com.sdk.common;

import android.content.Context;

public class ResourceLookup {
    private static ResourceLookup sInstance;

    private final Context mContext;

    private ResourceLookup(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ResourceLookup getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ResourceLookup(context);
        }
        return sInstance;
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    /** 0 when no resource of that type has the name. */
    private int getId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
