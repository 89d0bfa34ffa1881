/*
 * Static helpers over Android SharedPreferences; each setter writes with commit(), so the value is
 * stored before the call returns. Most methods go through getPrefs or getRandomPrefs, which open
 * named files from appContext. appContext must therefore be set first, either through setContext
 * or by assigning the field directly as LogUploader.init does. Plain methods use the main file,
 * and the Random-named methods mirror them on a separate file. All files open in multi-process
 * mode.
 */
package cn.alletia.nga.shell.stat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 每次都应该检测key是否存在，不存在说明没有记录过，持久化可能因为存储空间不足问题失败
 *
 */
 public class PrefsHelper {

    public static final String PREFS_NAME = "cn.alletia.adpsdk.pref";
    public static final String RANDOM_PREFS_NAME = "cn.alletia.adpsdk.random.pref";
    public static final String REDDOT_PREFS_NAME = "cn.alletia.adpsdk.reddot.pref";

    /**
     * Until this is set, any call that goes through getPrefs, getRandomPrefs or getRedDotPrefs
     * throws a NullPointerException.
     */
    public static Context appContext;

    @SuppressLint("InlinedApi")
    public static SharedPreferences getPackagePrefs(Context context) {
        // Uses the context passed in rather than appContext, so it works before setContext, and
        // opens a file named after the package.
        return context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_MULTI_PROCESS);
    }

    @SuppressLint("InlinedApi")
    public static SharedPreferences getPrefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    @SuppressLint("InlinedApi")
    public static SharedPreferences getRandomPrefs() {
        return appContext.getSharedPreferences(RANDOM_PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    @SuppressLint("InlinedApi")
    public static SharedPreferences getRedDotPrefs() {
        return appContext.getSharedPreferences(REDDOT_PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Clears the main and random files only; the red-dot file keeps its contents.
     */
    public static void clearAll() {
        getPrefs().edit().clear().commit();
        getRandomPrefs().edit().clear().commit();
    }

    public static String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static void putString(String key, String val) {
        getPrefs().edit().putString(key, val).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean val) {
        getPrefs().edit().putBoolean(key, val).commit();
    }

    /**
     * As with SharedPreferences itself, a key that holds a non-int value throws ClassCastException
     * instead of returning the default.
     */
    public static int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    public static void putInt(String key, int val) {
        getPrefs().edit().putInt(key, val).commit();
    }

    /**
     * Uses -1 as the marker for a missing key: a missing key stays missing and 4 becomes 5, but a
     * stored -1 is also treated as missing and left alone.
     */
    public static void incrementExisting(String key) {
        int val = getInt(key, -1);
        if (val != -1)
            putInt(key, val + 1);
    }

    /**
     * A missing key counts as 0, so the first call stores 1.
     */
    public static void increment(String key) {
        int val = getInt(key, 0);
        putInt(key, val + 1);
    }

    public static long getLong(String key, long def) {
        return getPrefs().getLong(key, def);
    }

    public static void putLong(String key, long val) {
        getPrefs().edit().putLong(key, val).commit();
    }

    public static float getFloat(String key, float def) {
        return getPrefs().getFloat(key, def);
    }

    public static void putFloat(String key, float val) {
        getPrefs().edit().putFloat(key, val).commit();
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).commit();
    }

    public static boolean contains(String key) {
        return getPrefs().contains(key);
    }

    public static void putRandomInt(String key, int val) {
        getRandomPrefs().edit().putInt(key, val).commit();
    }

    public static int getRandomInt(String key, int def) {
        return getRandomPrefs().getInt(key, def);
    }

    /**
     * Same as increment, but on the random file.
     */
    public static void incrementRandom(String key) {
        int val = getRandomInt(key, 0);
        putRandomInt(key, val + 1);
    }

    /**
     * Follows the same -1 rule as incrementExisting, on the random file.
     */
    public static void incrementRandomIfExists(String key) {
        int val = getRandomInt(key, -1);
        if (val != -1)
            putRandomInt(key, val + 1);
    }

    public static void putRandomBoolean(String key, boolean val) {
        getRandomPrefs().edit().putBoolean(key, val).commit();
    }

    public static boolean getRandomBoolean(String key, boolean def) {
        return getRandomPrefs().getBoolean(key, def);
    }

    public static void putRandomLong(String key, long val) {
        getRandomPrefs().edit().putLong(key, val).commit();
    }

    public static long getRandomLong(String key, long def) {
        return getRandomPrefs().getLong(key, def);
    }

    public static void putRandomString(String key, String val) {
        getRandomPrefs().edit().putString(key, val).commit();
    }

    public static String getRandomString(String key, String def) {
        return getRandomPrefs().getString(key, def);
    }

    public static void removeRandom(String key) {
        getRandomPrefs().edit().remove(key).commit();
    }

    public static boolean containsRandom(String key) {
        return getRandomPrefs().contains(key);
    }
}
