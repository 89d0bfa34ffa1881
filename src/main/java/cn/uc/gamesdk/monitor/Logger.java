/*
 * Prefixes each line with the version that init stored; the version is empty until init runs.
 */
package cn.uc.gamesdk.monitor;

import android.content.Context;
import android.util.Log;

import cn.gundam.sdk.shell.param.GameParams;

/**
 * The shell's log, written to android.util.Log with the shell's version. debug prints only in
 * debug mode.
 */
public class Logger {
    private static String version = "";

    public static void init(Context context, String version) {
        Logger.version = version;
    }

    public static void debug(String tag, String method, String message) {
        // The flag is read at each call, so turning debug on later takes effect at once.
        if (GameParams.INSTANCE.isDebug()) {
            Log.d(tag, format(method, message));
        }
    }

    public static void info(String tag, String method, String message) {
        Log.i(tag, format(method, message));
    }

    private static String format(String method, String message) {
        // Version "2.1", method "load" and message "ok" give "[2.1] load: ok".
        return "[" + version + "] " + method + ": " + message;
    }
}
