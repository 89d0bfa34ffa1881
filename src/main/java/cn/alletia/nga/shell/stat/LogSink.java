/*
 * StatsReporter creates a LogUploader as this sink, calls init on it once, then calls logMap for
 * each stat line.
 */
package cn.alletia.nga.shell.stat;

import android.content.Context;

import java.util.Collection;
import java.util.Map;

/**
 * Where the shell's log lines go.
 */
public interface LogSink {
    void init(Context context, String appId, boolean isCanUploadLog);

    void logMap(Map<String, String> params);

    void logBatch(Collection<Map<String, String>> values);

    void logCrash(String crash);
}
