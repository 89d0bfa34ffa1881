/*
 * Captures a url and package name through create, since the constructor is private, and turns them
 * into a new c_2 on each build call.
 */
package com.bytedance.sdk.openadsdk.downloadnew.downlib.model;

import com.ss.android.a.a.b.c_2;

/**
 * Builds the download library's model of one download.
 */
public class DownloadModelBuilder {
    public final String url;
    public final String packageName;

    private DownloadModelBuilder(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    public static DownloadModelBuilder create(String url, String packageName) {
        return new DownloadModelBuilder(url, packageName);
    }

    public c_2 build() {
        return new c_2(url, packageName);
    }
}
