/*
 * Holds one static Downloader shared by all adapters; getDownloader returns null until init has
 * run once.
 */
package com.bytedance.sdk.openadsdk.downloadnew.downlib;

import android.content.Context;

import com.bytedance.sdk.openadsdk.downloadnew.storage.DownloadStorage;
import com.ss.android.a.a.Downloader;

import java.io.File;

/**
 * Holds the downloader that every adapter shares.
 */
public class DownloadManager {
    private static Downloader downloader;

    /**
     * Creates the downloader once; each call points it at DownloadStorage.downloadDir.
     */
    public static synchronized void init(Context context) {
        if (downloader == null) {
            downloader = new Downloader();
        }
        // Runs on every call, so setting DownloadStorage.downloadDir and calling init again moves
        // the shared downloader's dir.
        downloader.dir = new File(DownloadStorage.downloadDir);
    }

    public static Downloader getDownloader() {
        return downloader;
    }
}
