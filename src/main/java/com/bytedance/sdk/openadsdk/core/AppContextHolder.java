/*
 * A shared static slot for a context, null until something sets it.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class AppContextHolder {
    /**
     * The app's context, for callers that have none.
     */
    public static Context context;
}
