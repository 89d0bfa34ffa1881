/*
 * Keeps the download directory path and starts the downloader with an application context. The
 * path defaults to the public Downloads folder, and initDownloadDir switches it to the app's own
 * external Downloads folder when that can be found.
 */
package com.bytedance.sdk.openadsdk.downloadnew.storage;

import android.content.Context;
import android.os.Environment;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.downloadnew.downlib.DownloadManager;

public class DownloadStorage {
    public static String downloadDir =  Environment
		.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
		.getPath();

    public static Context getAppContext(Context context) {
	    // A null context falls back to the shared holder's context, which may itself be null.
	    return context == null ? AppContextHolder.context : context.getApplicationContext();
    }  
    
    /**
     * 设置下载目录并初始化下载器
     */
    public static void initDownloadDir(Context context) {
	    Context appContext = getAppContext(context);
	    if (appContext == null) {
	    	return;
	    }
	    // If this fails, for example because getExternalFilesDir returns null, the earlier path
	    // stays and the downloader is still initialised.
	    try {
		    downloadDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
	    } catch (Exception e) {
		    //Ignore.
	    }
		DownloadManager.init(appContext);
	}

	/**
	 * 初始化下载器
	 */
	public static void initDownloader(Context context) {
		// Passes the context on as given, unlike initDownloadDir, which resolves the application
		// context first.
		DownloadManager.init(context);

	}

}
