/*
 * Turns a builder's path into an asset name and opens it through the context's AssetManager.
 */
package cn.alletia.nga.shell.plugin.asset;

import android.content.Context;

import cn.alletia.nga.shell.util.PathBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a path from the app's assets.
 */
public class AssetStreamOpener {
    /**
     * Opens the builder's path without its scheme and leading separator; throws IOException when
     * the assets hold no such file.
     */
    public static InputStream open(Context context, PathBuilder builder) throws IOException {
        String path = builder.getPath();
        // Asset names are relative to the assets root, so one leading separator is dropped: with
        // '/' as the separator, "/img/a.png" becomes "img/a.png". An empty path passes through
        // unchanged.
        if (path.length() > 0 && path.charAt(0) == builder.separator) {
            path = path.substring(1);
        }
        return context.getAssets().open(path);
    }
}
