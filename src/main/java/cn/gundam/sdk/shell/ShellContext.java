/*
 * Holds only the application context, so no activity is kept alive; getContext returns null until
 * attach has run.
 */
package cn.gundam.sdk.shell;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the application context of the activity that initialised the shell.
 */
public class ShellContext {
    private static Context context;

    public static void attach(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
