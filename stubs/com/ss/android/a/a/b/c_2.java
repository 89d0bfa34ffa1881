package com.ss.android.a.a.b;

/**
 * Part of the stand-in for the ad download library, which can't be had here: the model of one
 * download, its url and the package name of the app it brings.
 */
public class c_2 {
    public final String url;
    public final String packageName;

    public c_2(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }
}
