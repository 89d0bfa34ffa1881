/*
 * The contract for one ad's download. It groups lifecycle hooks; binding to a view, an activity
 * and a download id; actions such as click handling and cancelling; queries about how the app can
 * be opened; and listener registration.
 */
package com.bytedance.sdk.openadsdk.downloadnew.core;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * A download bound to one ad.
 */
public interface ITTDownloadAdapter {

    interface OnEventLogHandler {
    }

    void onDestroy();

    void onPause();

    void onResume();

    void init();

    void resetEventTag(String eventTag);

    void setView(View view);

    void setActivity(Activity activity);

    void setDownloadId(long downloadId);

    void handleAdClick();

    void cancelDownload();

    void cancelDownload(long delay);

    void changeDownloadStatus();

    boolean canOpenByDownload();

    boolean canOpenByPackage();

    boolean canOpenByDeepLink();

    long getDownloadId();

    /**
     * BaseDownloadAdapter answers this from its jsDownloader flag.
     */
    boolean isJsDownloader();

    void addAppDownloadListener(TTAppDownloadListener listener);

    void removeAppDownloadListener(TTAppDownloadListener listener);

    boolean getShouldSendClick();

    void addOnEventLogHandler(int position, OnEventLogHandler eventLogHandler);
}
