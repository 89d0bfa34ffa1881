/*
 * Adds a single cancel-listener slot to the download contract; notifyCancelDownloadListener is how
 * an implementation reports the cancel to it.
 */
package com.bytedance.sdk.openadsdk.downloadnew.core;

/**
 * A download started from a JS page, which tells its listener when it is cancelled.
 */
public interface ITTJSDownloadAdapter extends ITTDownloadAdapter {

    interface CancelDownloadListener {
        void onCancelDownload();
    }

    CancelDownloadListener getCancelDownloadListener();

    void setCancelDownloadListener(CancelDownloadListener listener);

    void notifyCancelDownloadListener();
}
