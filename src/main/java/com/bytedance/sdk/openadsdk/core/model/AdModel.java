/*
 * Carries the download url and package name that BaseDownloadAdapter passes to AdDownloader.
 */
package com.bytedance.sdk.openadsdk.core.model;

/**
 * An ad that downloads an app.
 */
public class AdModel {
    public String downloadUrl;
    public String packageName;

    public AdModel(String downloadUrl, String packageName) {
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
    }
}
