/*
 * Keeps a static copy of the last applied config and reads its "c" entry on every debug call to
 * decide whether to print.
 */
package cn.alletia.nga.shell.log;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shell's debug log, written to android.util.Log. The applied config's "c" names the lowest
 * level printed; without one only errors are.
 */
public class DebugLogger {
    public static final String TAG = "NGLog";
    private static final List<String> LEVELS = Arrays.asList("TRACE", "DEBUG", "INFO", "WARN", "ERROR");

    private static Map<String, String> config = new HashMap<>();

    public static void applyConfig(Map<String, String> config) {
        // Copied, so later changes to the caller's map do not reach the logger.
        DebugLogger.config = new HashMap<>(config);
    }

    public static String getConfigValue(String key) {
        return config.get(key);
    }

    public static void debug(String message) {
        // Matching is exact: "TRACE" gives 0 and "DEBUG" gives 1, so both print; "INFO" gives 2,
        // and an absent or lower-case value gives -1, so neither prints.
        int level = LEVELS.indexOf(config.get("c"));
        if (level >= 0 && level <= LEVELS.indexOf("DEBUG")) {
            Log.d(TAG, message);
        }
    }

    public static void logFormat(String format, Object... args) {
        debug(String.format(format, args));
    }

    public static void error(Throwable e) {
        Log.e(TAG, "error", e);
    }
}
