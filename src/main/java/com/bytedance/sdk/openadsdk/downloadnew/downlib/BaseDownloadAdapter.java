/*
 * Hands the model's url and package name to AdDownloader and keeps a flag, false until set, that
 * isJsDownloader reports.
 */
package com.bytedance.sdk.openadsdk.downloadnew.downlib;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

/**
 * The downloader of an ad's app: its url and package name.
 */
public class BaseDownloadAdapter extends AdDownloader {
    public boolean jsDownloader;

    public BaseDownloadAdapter(Context context, AdModel model, String eventTag) {
        // model must not be null, since its fields are read before anything else runs.
        super(context, model.downloadUrl, model.packageName);
    }

    public void setJsDownloader(boolean jsDownloader) {
        this.jsDownloader = jsDownloader;
    }

    @Override
    public boolean isJsDownloader() {
        return jsDownloader;
    }
}
