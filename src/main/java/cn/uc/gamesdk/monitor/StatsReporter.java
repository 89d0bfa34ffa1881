/*
 * Turns each init step into a five-field stat line and hands it to one LogUploader sink. The first
 * report creates that sink and initialises it with ShellContext's context, its package name and
 * LogConfig.logCollect.
 */
package cn.uc.gamesdk.monitor;

import android.content.Context;

import cn.alletia.nga.shell.stat.LogSink;
import cn.alletia.nga.shell.stat.LogUploader;
import cn.gundam.sdk.shell.ShellContext;
import cn.gundam.sdk.shell.ShellInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one stat line per step of the shell's init through the stat uploader, which the first
 * report initialises with the shell's context.
 */
public class StatsReporter {
    private static LogSink sink;

    public static void onInitStart(long startTime) {
        report("initStart", String.valueOf(startTime));
    }

    public static void onPreloadStart() {
        report("preloadStart", null);
    }

    public static void onPreloadSuccess() {
        report("preloadSuccess", null);
    }

    public static void onInitSuccess() {
        report("initSuccess", null);
    }

    public static void onInitFailed() {
        report("initFailed", null);
    }

    public static void onInitAborted(String reason) {
        report("initAborted", reason);
    }

    /**
     * Synchronized so that two first reports create only one sink; ShellContext.attach must have
     * run before the first report.
     */
    private static synchronized void report(String action, String extra) {
        if (sink == null) {
            Context context = ShellContext.getContext();
            sink = new LogUploader();
            sink.init(context, context.getPackageName(), LogConfig.logCollect);
        }
        // A linked map, so the fields iterate in the order ct, action, ve, extra, ts.
        Map<String, String> line = new LinkedHashMap<>();
        line.put("ct", "shellStat");
        line.put("action", action);
        line.put("ve", ShellInfo.version);
        // Null for every step except start and abort; onInitStart(1500) gives extra "1500".
        line.put("extra", extra);
        line.put("ts", String.valueOf(System.currentTimeMillis()));
        sink.logMap(line);
    }
}
